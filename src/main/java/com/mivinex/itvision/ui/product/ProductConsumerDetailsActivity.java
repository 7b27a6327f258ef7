/*
 * Lists purchase records for one product, using the productId and productName taken from the
 * launching intent. An initial request of type REQUEST_TYPE_BUY_RECORD_BYMONTH carries the
 * productId. Its result goes through onRequestSucess into MyHaveListAdapterOnce, which shows one
 * row per OrderRecord. Records whose state code is "1" are drawn in blue.
 */
package com.mivinex.itvision.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.OrderRecord;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class ProductConsumerDetailsActivity extends RequestActivity {

	private ListView listView;
	private TextView product_name;
	private String productId;
	private String productName;
	private TextView mTitleName;
	private ImageButton mButtonBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		productId = getIntent().getStringExtra("productId");
		productName = getIntent().getStringExtra("productName");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// Sets the same layout that getContentViewId returns, after super.initAllMembers, before
		// the views below are looked up.
		setContentView(R.layout.product_consumer_details);

		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName.setText("消费记录");
		mButtonBack.setVisibility(View.VISIBLE);

		product_name = (TextView) findViewById(R.id.product_name);
		product_name.setText(productName);

		listView = (ListView) findViewById(R.id.listView);

	}

	@Override
	public int getContentViewId() {
		return R.layout.product_consumer_details;
	}

	@Override
	public List<Request> getInitialRequest() {

		List<Request> requests = new ArrayList<Request>();

		Request fetchData = new Request(ITvRequestFactory.REQUEST_TYPE_BUY_RECORD_BYMONTH);

		fetchData.put("productId", productId);

		requests.add(fetchData);

		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);

		if (resultData != null) {
			switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_BUY_RECORD_BYMONTH:
				// The parcelable list stored under the request type key is read, and its first
				// element is cast to the List<OrderRecord>. The result therefore nests the record
				// list inside a one-element list.
				List<OrderRecord> orderRecords = (List) resultData
						.getParcelableArrayList(
								request.getRequestType() + "")
						.get(0);

				MyHaveListAdapterOnce myHaveListAdapterOnce = new MyHaveListAdapterOnce(
						orderRecords);

				listView.setAdapter(myHaveListAdapterOnce);

				break;

			default:
				break;
			}

		}

	}

	class MyHaveListAdapterOnce extends BaseAdapter {
		private List<OrderRecord> orderRecords;

		public MyHaveListAdapterOnce(List<OrderRecord> orderRecords) {
			this.orderRecords = orderRecords;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows rather than failing.
			return orderRecords == null ? 0 : orderRecords.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the OrderRecord, so callers of getItemAtPosition
			// get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row, so no colour set on an earlier row carries over.
			View view = LayoutInflater.from(context).inflate(
					R.layout.product_use_record_listitem, null);

			OrderRecord orderRecord = orderRecords.get(position);
			
			TextView have_project_nameTextView = (TextView) view
					.findViewById(R.id.have_project_name);
			// The name field shows the order time.
			have_project_nameTextView.setText(orderRecord.getOrderTime());

			TextView have_project_statusTextView = (TextView) view
					.findViewById(R.id.have_project_status);
			have_project_statusTextView
					.setText(orderRecord.getStateText());
			// Only state code "1" turns both texts blue; any other code keeps the layout's default
			// colours, and no reset branch is needed because rows are never reused.
			if ("1".equals(orderRecord.getStateCode())) {
				have_project_nameTextView.setTextColor(getResources().getColor(R.color.text_blue));

				have_project_statusTextView
						.setTextColor(getResources().getColor(R.color.text_blue));
			} 
			return view;
		}

	}

}
