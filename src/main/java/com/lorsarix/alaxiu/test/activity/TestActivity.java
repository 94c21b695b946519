/*
 * Shows ten fixed labels in a list. Tapping a row either opens the login screen or fires one
 * contact request, so each ContactRequest call can be triggered by hand. onCreate fills itemList,
 * attaches the inner adapter and registers the activity itself as click listener. The adapter
 * reads itemList by position, and onItemClick maps that same position to a switch case, so list
 * order and case numbers must stay aligned. Each request case builds a parameter object with fixed
 * values, pairs it with a callback that ignores its result, and hands both to the ContactRequest
 * singleton with this activity as context.
 */
package com.lorsarix.alaxiu.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.home.activity.LoginActivity;
import com.lorsarix.alaxiu.request.ContactRequest;
import com.lorsarix.alaxiu.request.dto.contact.ContactOcrDto;
import com.lorsarix.alaxiu.request.dto.contact.ContactSyncDto;
import com.lorsarix.alaxiu.request.dto.contact.GetByIdDto;
import com.lorsarix.alaxiu.request.dto.contact.GetCloudNumberDto;
import com.lorsarix.alaxiu.request.dto.contact.GetDeletedHistoryDto;
import com.lorsarix.alaxiu.request.dto.contact.GetDeletedListDto;
import com.lorsarix.alaxiu.request.dto.contact.GetPossibleNewFriendDto;
import com.lorsarix.alaxiu.request.dto.contact.ListContractDto;
import com.lorsarix.alaxiu.request.dto.contact.SaveContractDto;
import com.lorsarix.alaxiu.request.inter.IHttpResponce;
import com.lorsarix.alaxiu.request.po.contact.ContactOcrPo;
import com.lorsarix.alaxiu.request.po.contact.ContactSyncPo;
import com.lorsarix.alaxiu.request.po.contact.GetByIdPo;
import com.lorsarix.alaxiu.request.po.contact.GetCloudNumberPo;
import com.lorsarix.alaxiu.request.po.contact.GetDeletedHistoryPo;
import com.lorsarix.alaxiu.request.po.contact.GetDeletedListPo;
import com.lorsarix.alaxiu.request.po.contact.GetPossibleNewFriendPo;
import com.lorsarix.alaxiu.request.po.contact.ListContractPo;
import com.lorsarix.alaxiu.request.po.contact.SaveContractPo;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends Activity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private MyListViewAdapter adapter;
    /**
     * Overwritten by every getView call, so it only holds whichever row was bound last; it is not
     * a stable reference to any particular row.
     */
    private TextView tv1;
    private TextView tv;
    /**
     * A label's index here is the click position matched in onItemClick. A label appended without
     * a matching case falls to default and does nothing when tapped.
     */
    private List<String> itemList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Position 0 opens login, and positions 1 to 9 each map to the case with the same number
		// below, so reordering these adds changes what each row does.
		itemList.add("登录界面");
		itemList.add("列出联系人");
		itemList.add("添加/编辑联系人");
		itemList.add("获取云端最新用户数量");
		itemList.add("获取联系人");
		itemList.add("获取删除记录的历史详情");
		itemList.add("获取已删除的列表");
		itemList.add("获取通讯中可添加好友的人");
		itemList.add("识别联系人名片");
		itemList.add("上传通讯录");
		// The list is filled before the adapter is attached, so getCount already returns 10 on the
		// first layout pass.
		listView = (ListView)findViewById(R.id.testListView);
        adapter = new MyListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
    /**
     * Inner class so it can read the activity's itemList and write tv1 directly.
     */
    private class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed, so getItemAtPosition yields null; clicks are resolved by
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of onItemClick cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A recycled row offered by the ListView is reused, and a new one is inflated only
            // when none is offered; with a null root, the inflated view gets no layout params from
            // the parent.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lvi_test, null);
            }
            tv1 = (TextView)convertView.findViewById(R.id.Textviewname);
            // The text is set on every call, including on reused rows, so a recycled view never
            // keeps its previous label.
            tv1.setText(itemList.get(position));
            return convertView;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position) 
		{
		case 0:
            // Starts LoginActivity without expecting a result; this is the one case that sends no
            // contact request.
            Intent intent = new Intent(this,LoginActivity.class);
            this.startActivity(intent);	
            break;
		case 1:
			// Only exceptions thrown synchronously while building or dispatching the request reach
			// this catch. It logs them under the tag contact with the stack trace and shows a long
			// toast.
			try {
				ListContractPo po = new ListContractPo();
				
				// Requests the first page of ten entries with an empty search string.
				po.setSize(10);
                        			
				po.setPage(1);
                        		
				po.setSearch("");
				
				// Both callbacks ignore the DTO and return an empty string, so nothing in this
				// activity reacts to the outcome.
				IHttpResponce<ListContractDto> responce = new IHttpResponce<ListContractDto>() {
                    @Override
                    public String doError(final ListContractDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final ListContractDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().listContact(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			try {
				SaveContractPo po = new SaveContractPo();
				
				// Mobile and name are both set to the same fixed number string.
				po.setMobile("13000000000");
                        			
				po.setName("13000000000");
                        		
				IHttpResponce<SaveContractDto> responce = new IHttpResponce<SaveContractDto>() {
                    @Override
                    public String doError(final SaveContractDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final SaveContractDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().saveContact(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 3:
			try {
				// Sent with nothing set, since the class declares no fields.
				GetCloudNumberPo po = new GetCloudNumberPo();
				
				IHttpResponce<GetCloudNumberDto> responce = new IHttpResponce<GetCloudNumberDto>() {
                    @Override
                    public String doError(final GetCloudNumberDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final GetCloudNumberDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().getCloudNumber(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			try {
				GetByIdPo po = new GetByIdPo();
				
				// Looks up one record by a fixed id literal; the L suffix is required because the
				// value is far beyond int range.
				po.setId(1156460400250716160L);
                        		
				IHttpResponce<GetByIdDto> responce = new IHttpResponce<GetByIdDto>() {
                    @Override
                    public String doError(final GetByIdDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final GetByIdDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().getById(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 5:
			try {
				GetDeletedHistoryPo po = new GetDeletedHistoryPo();
				
				// Asks for the deletion history of one fixed contact id literal.
				po.setContactId(1156463301408849920L);
                        		
				IHttpResponce<GetDeletedHistoryDto> responce = new IHttpResponce<GetDeletedHistoryDto>() {
                    @Override
                    public String doError(final GetDeletedHistoryDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final GetDeletedHistoryDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().getDeletedHistory(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 6:
			try {
				// Built with defaults only; no setter is called before sending.
				GetDeletedListPo po = new GetDeletedListPo();
				
				IHttpResponce<GetDeletedListDto> responce = new IHttpResponce<GetDeletedListDto>() {
                    @Override
                    public String doError(final GetDeletedListDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final GetDeletedListDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().getDeletedList(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 7:
			try {
				// Sent with nothing set, since the class declares no fields.
				GetPossibleNewFriendPo po = new GetPossibleNewFriendPo();
				
				IHttpResponce<GetPossibleNewFriendDto> responce = new IHttpResponce<GetPossibleNewFriendDto>() {
                    @Override
                    public String doError(final GetPossibleNewFriendDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final GetPossibleNewFriendDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().getPossibleNewFriend(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;
		case 8:
			try {
				ContactOcrPo po = new ContactOcrPo();
				
				// Sends a fixed literal as the card value.
				po.setCard("aaaaasdfasdfawefasdfasedf");
                        		
				IHttpResponce<ContactOcrDto> responce = new IHttpResponce<ContactOcrDto>() {
                    @Override
                    public String doError(final ContactOcrDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final ContactOcrDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().contactOcr(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}
			break;				
		case 9:
			try {
				ContactSyncPo po = new ContactSyncPo();
				
				// Sends a fixed literal as the file value.
				po.setFile("asdasdfadfsdasdf");
                        		
				IHttpResponce<ContactSyncDto> responce = new IHttpResponce<ContactSyncDto>() {
                    @Override
                    public String doError(final ContactSyncDto dto) {
                        return "";
                    }

                    @Override
                    public String doSuccess(final ContactSyncDto dto) {
                        return "";
                    }
                };
				ContactRequest.getInstance().contactSync(TestActivity.this, po, responce);				
			} catch (Throwable e) {
				Log.e("contact", e.getMessage(), e);
				Toast.makeText(TestActivity.this, String.format("网络不给力"),Toast.LENGTH_LONG).show();
			}						
		// Case 9 has no break and falls through into here, so any code added to default would also
		// run after the sync request.
		default:
			break;
		}
	}
	
}
