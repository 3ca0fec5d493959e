/*
 * Shows the user's saved addresses from the server and lets each row be deleted, edited or made
 * the default; in pick mode a tapped row is returned to the caller. The list is fetched in
 * onResume, so it reloads every time the screen comes back, including after the add or edit screen
 * closes. The set-default and delete requests call addressList again once the server answers with
 * status "1". addressList's success passes the parsed beans to AddressAdapter.setData, which
 * redraws the rows. interType decides whether tapping a row returns a result or does nothing.
 */
package com.example.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.bean.AddressListBean;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {

    ListView lv_address_list;
    TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    AddressAdapter addressAdapter;
    /**
     * Last list parsed from the server; the adapter holds the same reference after setData.
     */
    List<AddressListBean> addressListBeans;
    LinearLayout ivSubmit;
    ImageView iv_comment_submit;
    /**
     * Stays 0 unless the launching intent carries extras, whatever their keys.
     */
    int interType;//0：地址管理，1：选择地址并返回

    @Override
    protected int setContentView() {
        return R.layout.activity_addresslist;
    }

    @Override
    protected void onFindViewById() {
        lv_address_list = (ListView) findViewById(R.id.lv_address_list);
        iv_comment_submit = (ImageView) findViewById(R.id.iv_comment_submit);
        ivSubmit = (LinearLayout) findViewById(R.id.ll_submit);
    }

    @Override
    protected void onClickListener() {

    }

    @Override
    protected void onInit() {
        titleAdapter("地址管理", true, true);
        // Any extras at all switch to pick mode; their contents are never read here.
        if (getIntent().getExtras() != null) {
            interType = 1;
        }
        iv_comment_submit.setImageResource(R.mipmap.add);
        ivSubmit.setOnClickListener(this);
        theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        // The adapter starts with an empty list, so the ListView shows no rows until the first
        // load succeeds.
        addressAdapter = new AddressAdapter(this);
        lv_address_list.setAdapter(addressAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onInit, so this one call covers both the first
        // load and the refresh after returning from the add or edit screen.
        addressList();
    }

    @Override
    protected void onViewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_submit:
                // No extras are put here, unlike the edit button, which passes the row's bean
                // under "address".
                intent = new Intent(AddressListActivity.this, AddAddressActiviy.class);

            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Sends no parameters. The rows change only when status is "1". Any other status, a
     * JSONException or onFail leaves the current rows on screen.
     */
    private void addressList() {
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/user/user!addresslist", null, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "addresslist========" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        // fastjson maps each element of "result" to an AddressListBean; a missing
                        // "result" key throws JSONException and skips setData.
                        addressListBeans = JSON.parseArray(jsonObject.getJSONArray("result").toString(), AddressListBean.class);
                        addressAdapter.setData(addressListBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Marks the address with this id as the default. On status "1" the whole list is reloaded, so
     * every checkbox is set again from the server's is_default values.
     */
    private void setaddress(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/user/user!setaddress", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "addresslist========" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        addressList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Deletes the address with this id as soon as the button is tapped. On status "1" the list is
     * reloaded, so the row disappears only after the server confirms.
     */
    private void deleteaddress(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this, "http://203.0.113.1:8080/CloudService/user/user!deleteaddress", params, false, false, new OkHttpRequestHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("tag", "deleteaddress========" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        addressList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Binds AddressListBean rows to adapter_address views and wires each row's buttons back to the
     * activity's request methods.
     */
    class AddressAdapter extends BaseAdapter {

        Context context;
        /**
         * Starts empty so getCount returns 0 before any data; setData swaps in the caller's list
         * rather than copying it.
         */
        List<AddressListBean> addressListBeans = new ArrayList<>();
        /**
         * Shared across calls; each getView assigns it before using it.
         */
        ViewHolder viewHolder;

        public AddressAdapter(Context context) {
            super();
            this.context = context;
        }

        private void setData(List<AddressListBean> addressListBeans) {
            this.addressListBeans = addressListBeans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addressListBeans.size();
        }

        /**
         * Rows read addressListBeans directly, so getItem and getItemId are not used to find a
         * row's data.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are inflated only when the ListView has none to recycle; a recycled view
            // carries its ViewHolder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_phonenum = (TextView) convertView.findViewById(R.id.tv_phonenum);
                viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                viewHolder.cb_ad = (CheckBox) convertView.findViewById(R.id.cb_ad);
                viewHolder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
                viewHolder.update_btn = (Button) convertView.findViewById(R.id.update_btn);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Declared final so the click listeners below can capture the bean for this position.
            final AddressListBean addressListBean = addressListBeans.get(position);
            viewHolder.tv_name.setText(addressListBean.getName());
            viewHolder.tv_phonenum.setText(addressListBean.getPhone());
            viewHolder.tv_address.setText(addressListBean.getAddress());
            // Only "0" leaves the box unchecked; any other value checks it.
            if (addressListBean.getIs_default().equals("0")) {
                viewHolder.cb_ad.setChecked(false);
            } else {
                viewHolder.cb_ad.setChecked(true);
            }
            // Listeners are set on every bind because a recycled view would otherwise still act on
            // the bean of the row it showed before.
            viewHolder.cb_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so the request is sent
                    // when the click checked the box. The reload that follows then resets every box.
                    if (((CheckBox) v).isChecked()) {
                        setaddress(addressListBean.getId());
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In management mode (interType 0) a row tap does nothing.
                    if (interType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("name", addressListBean.getName());
                        intent.putExtra("phone",addressListBean.getPhone());
                        intent.putExtra("address",addressListBean.getAddress());
                        intent.putExtra("id",addressListBean.getId());
                        // The caller receives result code 0 with the name, phone, address and id
                        // extras.
                        setResult(0, intent);
                        finish();
                    }
                }
            });
            viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteaddress(addressListBean.getId());
                }
            });
            viewHolder.update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddAddressActiviy.class);
                    // Putting the bean itself as an extra requires AddressListBean to be
                    // Serializable or Parcelable.
                    intent.putExtra("address", addressListBean);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_phonenum;
            TextView tv_address;
            CheckBox cb_ad;
            Button delete_btn;
            Button update_btn;
        }
    }
}
