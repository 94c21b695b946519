/*
 * Binds a list of BankModel entries to a list view with two row kinds: header rows showing a
 * pinyin label (type 0) and bank rows showing a name and icon (type 1) that report taps to a
 * listener. The list passed to the constructor is read directly for count, items and view types.
 * getView picks the layout from each model's type field, and the list view recycles rows
 * separately per type because getViewTypeCount returns 2.
 */
package com.lorsarix.alaxiu.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.adapter.OnItemClickListener;
import com.lorsarix.alaxiu.common.tool.ImageManger;
import com.lorsarix.alaxiu.me.model.BankModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ArrayAdapter<BankModel> {
	private LayoutInflater inflater;
	private List<BankModel> dataSource = new ArrayList<BankModel>();
    private OnItemClickListener listener;
	public BankAdapter(Context context, List<BankModel> dataSource,OnItemClickListener listener) {
		// The -1 resource id is never read, because getView is overridden and inflates its own
		// layouts; the base class's internal list stays empty, which is why getCount and getItem
		// are overridden to read dataSource.
		super(context, -1);
		this.dataSource = dataSource;
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getItemViewType(int position) {
		// Each model's type must be 0 or 1 to stay inside the range declared by getViewTypeCount,
		// or the list view's per-type recycling fails.
		return dataSource.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public BankModel getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position) ;
		switch (type) {
		case 0:
			if(convertView == null){
				convertView = inflater.inflate(R.layout.ct_row_contact_section, null);
			}
			BankModel model = dataSource.get(position);
			TextView pinyin = (TextView) convertView.findViewById(R.id.txt_pingyin);
			pinyin.setText(model.getPinYin());
			break;
        case 1:
			if(convertView == null){
				convertView = inflater.inflate(R.layout.me_row_bank_list, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.txt_name);
			CircleImageView image = (CircleImageView) convertView.findViewById(R.id.image_icon);
			final BankModel bank = dataSource.get(position);
			name.setText(bank.getName());
			ImageManger.loadImage(getContext(),image,bank.getImage());

            // The click listener is replaced on every bind, so a recycled row always reports the
            // model at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(listener!=null){
                       listener.onItemCick(bank);
                   }
                }
            });
			break;
		default:
			break;
		}

		return convertView;
	}
}
