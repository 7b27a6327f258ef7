/*
 * Lists the products not yet ordered, fetched by one request at start, and gives each row a detail
 * dialog and an order confirmation. Confirming an order stores the product in removeProductInfo
 * and launches request 27 with its productId. When that reply has status "200", onRequestSucess
 * removes the stored product from productInfos and notifies the adapter, which wraps that same
 * list object. The adapter is an inner class, so rows and dialogs use the fragment's context,
 * resources and launchRequest.
 */
package com.mivinex.itvision.ui.product;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.AlertDialogInfo;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductNotOrderFragment extends RequestFragment {

	/**
	 * Holds the list from the last product reply; the adapter wraps this same object, so a removal
	 * here shows after notifyDataSetChanged.
	 */
	private List<ProductInfo> productInfos;
	private ListView mListView;
	private MyListAdapter mAdapter;
	/**
	 * Stays null until the first order is confirmed and is overwritten by each later confirmation.
	 */
	private ProductInfo removeProductInfo;

	@Override
	public int getContentViewId() {
		return R.layout.all_project_fragment;
	}

	@Override
	public List<Request> getInitialRequest() {
		// Only the product list is fetched at start; the order request is sent later from the buy
		// dialog.
		List<Request> requests = new ArrayList<Request>();
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH);
		requests.add(request);
		return requests;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mListView = (ListView) mRootView.findViewById(R.id.all_projects_list);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// A null bundle has nothing to read, so no case runs.
		if (resultData == null) {
			return;
		}
		DataMessage dataMessge = null;
		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH:
			// The bundle keeps a parcelable list under the request type as a string key, and its
			// first element is the product list itself, hence the raw cast.
			productInfos = (List) resultData.getParcelableArrayList(
					request.getRequestType() + "").get(0);
			refreshUI(productInfos);
			break;
		// This is the reply to the order request from showBuyAlert; its message is shown as a
		// toast whatever the status.
		case 27:
			dataMessge = (DataMessage) resultData
					.getSerializable(request.getRequestType() + "");
			Utility.showToastInfo(context, dataMessge.getMsg());
			if ("200".equals(dataMessge.getStatus())) {
				// Without an adapter the list was never loaded, so there is no row to drop.
				if (null != mAdapter) {
					try {
						// This removes whichever product the user last confirmed. The adapter
						// holds this same list object, so notifying it is enough to drop the row.
						productInfos.remove(removeProductInfo);
					} catch (Exception e) {
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	private void refreshUI(List<ProductInfo> productInfos) {
		// Each load builds a new adapter, and mAdapter is the one the order reply later notifies.
		mAdapter = new MyListAdapter(getActivity(), productInfos);
		mListView.setAdapter(mAdapter);
	}

	class MyListAdapter extends BaseAdapter {

		private List<ProductInfo> productInfos;

		public MyListAdapter(FragmentActivity activity,
				List<ProductInfo> productInfos) {
			this.productInfos = productInfos;
		}

		@Override
		public int getCount() {
			// A missing list gives zero rows instead of failing.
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
			// Each row is inflated anew and convertView is not reused, so every call binds fresh
			// listeners to that row's product.
			View view = LayoutInflater.from(context).inflate(
					R.layout.all_projects_lista_dapter_item, null);
			final ProductInfo productInfo = productInfos.get(position);
			TextView project_nameTextView = (TextView) view
					.findViewById(R.id.project_name);
			project_nameTextView.setText(productInfo.getProductName() + " (￥"
					+ productInfo.getProductPrice() + "元/月 )");
			TextView project_use_cycleTextView = (TextView) view
					.findViewById(R.id.project_use_cycle);
			project_use_cycleTextView.setText("使用周期 : "
					+ productInfo.getStartTime() + "至" + productInfo.getEndTime());
			TextView project_use_typeTextView = (TextView) view
					.findViewById(R.id.project_use_type);
			project_use_typeTextView.setText("类型 : "
					+ productInfo.getBusinessModelName());

			String nameTextViewString = project_nameTextView.getText().toString();
			// Colours only the price: for the name "Gold" (4 chars) the text is "Gold (￥30元/月 )",
			// the start 4 + 2 = 6 is the ￥, and the end, one short of the length, stops before the
			// closing parenthesis.
			SpannableStringBuilder style = new SpannableStringBuilder(nameTextViewString);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.global_textview_color_puer)),
					productInfo.getProductName().length() + 2,
					nameTextViewString.length() - 1,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			project_nameTextView.setText(style);

			Button project_detail = (Button) view
					.findViewById(R.id.project_detail);
			project_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDetailAlert(productInfo);
				}
			});

			Button project_button_buy = (Button) view
					.findViewById(R.id.project_button_buy);
			project_button_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showBuyAlert(productInfo);
				}
			});
			return view;
		}

		/**
		 * Builds the order confirmation through Utility.createAlertDialog, then sets both button
		 * listeners here, so each of them must cancel the dialog itself.
		 */
		private void showBuyAlert(final ProductInfo productInfo) {
			AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
			alertDialogInfo.setTitile("确认订购");
			alertDialogInfo.setContent("您确认要订购吗?");
			alertDialogInfo.setPositiveText("立即订购");
			alertDialogInfo.setNegativeText("一会再说");
			final AlertDialog alertDialog = Utility.createAlertDialog(context,
					alertDialogInfo);
			Button positiveButton = alertDialog
					.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recorded when the user confirms, so the reply removes the product ordered.
					removeProductInfo = productInfo;
					List<Request> requestlList = new ArrayList<Request>();
					// The productId is the only parameter put on the order request.
					Request request = new Request(27);
					request.put("productId", productInfo.getProductId());
					requestlList.add(request);
					launchRequest(requestlList);
					alertDialog.cancel();
					
					// Sends an analytics event for the order button, with the product name as its
					// label.
					if (null != productInfo) {
						UmsAgent.onEvent(context, "btn_order_product", productInfo.getProductName(), 0);
					}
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

		/**
		 * show() runs before setContentView because the dialog installs its own layout when first
		 * shown, which would replace a view set earlier. Touches outside are ignored, so only the
		 * button closes it.
		 */
		private void showDetailAlert(ProductInfo productInfo) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			final AlertDialog alertDialog = alertBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			Window window = alertDialog.getWindow();
			alertDialog.show();
			View zoomView = LayoutInflater.from(context).inflate(
					R.layout.all_projects_detail_popwindow, null);
			TextView messageTextView = (TextView) zoomView
					.findViewById(R.id.project_detail_message);
			String desc = "暂无产品详情信息";
			// A null or empty remark keeps the default text.
			if (!TextUtils.isEmpty(productInfo.getRemark())) {
				desc = productInfo.getRemark();
			}
			messageTextView.setText(desc);
			window.setContentView(zoomView);
			TextView iKnowTextView = (TextView) zoomView
					.findViewById(R.id.project_i_know);
			iKnowTextView.setText("知道了");
			iKnowTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
		}

	}

}
