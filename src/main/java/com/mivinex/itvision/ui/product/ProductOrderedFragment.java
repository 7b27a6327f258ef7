/*
 * Shows what the user has bought in two lists, monthly subscriptions and one-time purchase
 * records, each filled by its own request, and both requests are launched together at start. Each
 * monthly row offers renew or unsubscribe, chosen from the product's subscribe flag, and
 * confirming in showAlert launches the matching request with the productId. When either reply has
 * status "200", the fragment launches both initial requests again, so both lists are rebuilt with
 * new adapters and are not edited in place. A monthly row can also open
 * ProductConsumerDetailsActivity with the product's id and name.
 */
package com.mivinex.itvision.ui.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.AlertDialogInfo;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.OrderRecord;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderedFragment extends RequestFragment {

	private ListView mListViewMonthly;
	private ListView mListViewOnce;
	/**
	 * Null until the monthly list first loads; the renew and unsubscribe replies reload only once
	 * it is set.
	 */
	private MyHaveListAdapterMonthly mAdapterMonthly;
	private MyHaveListAdapterOnce mAdapterOnce;

	@Override
	public int getContentViewId() {
		return R.layout.have_ordered_fragment;
	}

	@Override
	public List<Request> getInitialRequest() {
		// One request per list; each reply is matched by its request type in onRequestSucess, so
		// the order in which they arrive does not matter.
		List<Request> requests = new ArrayList<Request>();
		Request requestMonthly = new Request(ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH_BUYED);
		requests.add(requestMonthly);

		Request requestOnce = new Request(ITvRequestFactory.REQUEST_TYPE_BUY_RECORD);
		requests.add(requestOnce);
		return requests;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mListViewMonthly = (ListView) mRootView
				.findViewById(R.id.monthly_history_list);
		mListViewOnce = (ListView) mRootView.findViewById(R.id.once_history_list);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (resultData == null) {
			return;
		}
		// A raw list shared by the first two cases, each of which casts it to the element type its
		// adapter expects.
		List list = null;
		DataMessage dataMessage = null;
		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH_BUYED:
			// The first element of the parcelable list stored under the request-type key is the
			// list itself.
			list = (List) resultData.getParcelableArrayList(
					request.getRequestType() + "").get(0);
			mAdapterMonthly = new MyHaveListAdapterMonthly((List<ProductInfo>) list,
					context);
			mListViewMonthly.setAdapter(mAdapterMonthly);
			break;
		case ITvRequestFactory.REQUEST_TYPE_BUY_RECORD:
			list = (List) resultData.getParcelableArrayList(
					request.getRequestType() + "").get(0);
			mAdapterOnce = new MyHaveListAdapterOnce((List<OrderRecord>) list,
					context);
			mListViewOnce.setAdapter(mAdapterOnce);
			break;
		case ITvRequestFactory.REQUEST_TYPE_BUY_RECORD_BYMONTH:
			List<ProductInfo> productInfos = null;
			productInfos = (List) resultData.getParcelableArrayList(
					request.getRequestType() + "").get(0);
			Utility.showToastInfo(context, "头端接口原因,此功能下一版本开发");
			break;
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_DEBOOK:
			dataMessage = (DataMessage) resultData
					.getSerializable(request.getRequestType() + "");
			Utility.showToastInfo(context, dataMessage.getMsg());
			// On success both initial requests are sent again, so both lists are fetched and
			// rebuilt.
			if ("200".equals(dataMessage.getStatus())) {
				// Without a loaded monthly adapter there is no list yet to refresh.
				if (null != mAdapterMonthly) {
					launchRequest(getInitialRequest());
				}
			}
			break;
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_RENEW:
			dataMessage = (DataMessage) resultData
					.getSerializable(request.getRequestType() + "");
			Utility.showToastInfo(context, dataMessage.getMsg());
			// Handled the same way as the unsubscribe reply: toast first, then a reload of both
			// lists on "200".
			if ("200".equals(dataMessage.getStatus())) {
				if (null != mAdapterMonthly) {
					launchRequest(getInitialRequest());
				}
			}
			break;
		}
	}

	class MyHaveListAdapterMonthly extends BaseAdapter {

		private List<ProductInfo> productInfos;
		private Context context;

		public MyHaveListAdapterMonthly(List<ProductInfo> productInfos,
				Context context) {
			this.productInfos = productInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A missing list gives zero rows.
			return null == productInfos ? 0 : productInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return productInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated anew on every call, so each one gets listeners bound to its own
			// product.
			View view = LayoutInflater.from(context).inflate(
					R.layout.have_projects_list_adapter_item, null);
			final ProductInfo productInfo = productInfos.get(position);
			TextView have_project_nameTextView = (TextView) view
					.findViewById(R.id.have_project_name);
			// The header shows the order price, not the list price used on the not-ordered screen.
			have_project_nameTextView.setText(productInfo.getProductName()
					+ " (￥" + productInfo.getOrderPrice() + "元/月 )");
			TextView have_project_use_cycleTextView = (TextView) view
					.findViewById(R.id.have_project_use_cycle);
			have_project_use_cycleTextView.setText("订购日期 : "
					+ productInfo.getOrderTime());
			TextView have_project_use_statusTextView = (TextView) view
					.findViewById(R.id.have_project_use_status);
			have_project_use_statusTextView.setText("使用状态 : "
					+ productInfo.getSubscribeText());
			
			String nameTextViewString = have_project_nameTextView.getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(nameTextViewString);
			// Colours only the price: for "Basic" (5 chars) the text is "Basic (￥20元/月 )", the
			// start 5 + 2 = 7 is the ￥, and the end excludes the closing parenthesis.
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.global_textview_color_puer)),
					productInfo.getProductName().length() + 2,
					nameTextViewString.length() - 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			have_project_nameTextView.setText(style);

			// Opens the consumption-details screen and passes this product's id and name as
			// extras.
			view.findViewById(R.id.have_project_use_history).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("productId", productInfo.getProductId());
							intent.putExtra("productName", productInfo.getProductName());
							intent.setClass(getActivity(), ProductConsumerDetailsActivity.class);
							getActivity().startActivity(intent);
						}
					});

			// 退订按钮
			final TextView have_project_button_unsubscribeButton = (TextView) view
					.findViewById(R.id.have_project_button_unsubscribe);
			// A subscribe flag of "0" labels the button for renewal; any other value, null
			// included, labels it for unsubscribing.
			if ("0".equals(productInfo.getSubscribeFlag())) {
				have_project_button_unsubscribeButton.setText("续订");
			} else {
				have_project_button_unsubscribeButton.setText("退订");
			}
			have_project_button_unsubscribeButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The label is read back at click time, so the text set above decides
							// which confirmation opens.
							if ("续订"
									.equals(have_project_button_unsubscribeButton
											.getText().toString())) {
								showAlert(productInfo, "确认续订", "您确认要续订吗?", "立即续订",
										"一会再说");
							} else {
								showAlert(productInfo, "确认退订", "您确认要退订吗?", "立即退订",
										"一会再说");
							}
						}
					});
			return view;
		}

	}

	class MyHaveListAdapterOnce extends BaseAdapter {

		private List<OrderRecord> orderRecords;
		private Context context;

		public MyHaveListAdapterOnce(List<OrderRecord> orderRecords,
				Context context) {
			this.orderRecords = orderRecords;
			this.context = context;
		}

		@Override
		public int getCount() {
			return null == orderRecords ? 0 : orderRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Purchase-record rows only display data and have no click handlers; the last field
			// shows the record's state text.
			View view = LayoutInflater.from(context).inflate(
					R.layout.have_projects_list_adapter_item_once, null);
			final OrderRecord orderRecord = orderRecords.get(position);
			TextView have_project_name_onceTextView = (TextView) view
					.findViewById(R.id.have_project_name_once);
			have_project_name_onceTextView.setText("购买 <<"
					+ orderRecord.getAssetName() + ">> ");
			TextView have_project_price_onceTextView = (TextView) view
					.findViewById(R.id.have_project_price_once);
			have_project_price_onceTextView.setText(orderRecord.getOrderPrice()
					+ "元/次");
			TextView have_project_use_cycle_onceTextView = (TextView) view
					.findViewById(R.id.have_project_use_cycle_once);
			have_project_use_cycle_onceTextView.setText(orderRecord
					.getOrderTime());
			TextView have_project_button_unsubscribe_onceTextView = (TextView) view
					.findViewById(R.id.have_project_button_unsubscribe_once);
			have_project_button_unsubscribe_onceTextView.setText(orderRecord
					.getStateText());
			return view;
		}

	}

	/**
	 * Shared confirmation for renew and unsubscribe. The positive label picks the request, so a
	 * caller wanting renewal must pass exactly the renewal label, and any other label sends the
	 * unsubscribe request.
	 */
	private void showAlert(final ProductInfo productInfo, String mTitile,
			String content, final String positiveText, String negativeText) {
		AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
		alertDialogInfo.setTitile(mTitile);
		alertDialogInfo.setContent(content);
		alertDialogInfo.setPositiveText(positiveText);
		alertDialogInfo.setNegativeText(negativeText);
		final AlertDialog alertDialog = Utility.createAlertDialog(context,
				alertDialogInfo);
		Button positiveButton = alertDialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Request> requestlList = new ArrayList<Request>();
				Request request = null;
				if ("立即续订".equals(positiveText)) {
					request = new Request(ITvRequestFactory.REQUEST_TYPE_PRODUCT_RENEW);
				} else {
					request = new Request(ITvRequestFactory.REQUEST_TYPE_PRODUCT_DEBOOK);
				}
				// The productId is the only parameter put on either request.
				request.put("productId", productInfo.getProductId());
				requestlList.add(request);
				launchRequest(requestlList);
				// The dialog closes right after launching; the outcome arrives later in
				// onRequestSucess as a toast and a reload.
				alertDialog.cancel();
			}
		});
		Button negativeButton = alertDialog
				.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
}
