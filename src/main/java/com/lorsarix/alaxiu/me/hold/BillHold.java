/*
 * Fills one bill row from a BillModel: a signed, formatted amount, the trade type, the operation
 * label and icon, and a creation time converted from UTC to local time. initItemView looks the
 * views up once; initData then writes them, so it must be called after initItemView.
 */
package com.lorsarix.alaxiu.me.hold;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.holder.WTSBaseHolder;
import com.lorsarix.alaxiu.common.tool.FormatUtil;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.me.model.BillModel;

import de.hdodenhof.circleimageview.CircleImageView;

public class BillHold extends WTSBaseHolder<BillModel> {

    private TextView txtBankName;
	private TextView txtMoney;
	private TextView txtDate;
	private TextView txtType;
	private CircleImageView imageIcon;
	private BillModel data;

    public BillHold(Context context) {
		super(context);
	}

	@Override
	public View initItemView() {
		View view = initItemView(R.layout.me_row_bill_list);
		txtBankName = (TextView) view.findViewById(R.id.txt_bank_name);
		txtMoney = (TextView) view.findViewById(R.id.txt_money);
		txtDate = (TextView) view.findViewById(R.id.txt_date);
		txtType = (TextView) view.findViewById(R.id.txt_type);
        imageIcon = (CircleImageView) view.findViewById(R.id.image_icon);
		return view;
	}

	@Override
	public void initData(BillModel t) {
		this.data = t;

        try {
            // A "提现" label forces a minus sign and any other label a plus, unless the amount
            // already starts with "-". For example, "256" on a "提现" row shows "-" plus
            // formatMoney("256"), and "-30" is formatted with no extra sign.
            if(data.getTradeTypeLabel()!=null&&data.getTradeTypeLabel().contains("提现")){
                if(data.getAmount().startsWith("-")){
                    txtMoney.setText(FormatUtil.formatMoney(t.getAmount()));
                }else{
                    txtMoney.setText("-"+FormatUtil.formatMoney(t.getAmount()));
                }
            }else{
                if(data.getAmount().startsWith("-")){
                    txtMoney.setText(FormatUtil.formatMoney(t.getAmount()));
                }else{
                    txtMoney.setText("+"+FormatUtil.formatMoney(t.getAmount()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            txtMoney.setText("--");
        }
        txtType.setText(t.getTradeTypeLabel());
        txtBankName.setText(data.getOperationLabel());
        ImageManger.loadImage(mContext,imageIcon,t.getOperationImage(),R.mipmap.me_avatar_default);
        // A missing date shows "--"; a conversion failure is only logged and leaves the date text
        // as it was.
        if(ViewUtil.isEmptyString(t.getCreatedAt())){
            txtDate.setText("--");
        }else{
            try {
                txtDate.setText(FormatUtil.formateUtcDateToLocalSim(t.getCreatedAt()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
