/*
 * Shows an order summary for the ProductInfo and assetId passed as extras. The confirm button
 * sends request type 27, carrying productId and assetId, through ITVRequestManager. The reply is a
 * DataMessage stored in the result bundle under the request type as a string, and it goes to
 * refreshUI. refreshUI closes the screen and sets result 102 when the status is "200".
 */
package com.mivinex.itvision.ui.product;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.requestmanager.ITVRequestManager;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

public class OrderDetailActivity extends Activity {

	private TextView mTitleName;
	private ImageButton mButtonBack;
	private TextView order_detail_account_name;
	private TextView order_detail_product_name;
	private TextView order_detail_order_number;
	private TextView order_detail_order_price;
	private ProductInfo productInfo;
	private String assetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);

		// Requires the starting intent to carry extras holding a serializable "productInfo"; it is
		// dereferenced below without a null check.
		productInfo = (ProductInfo) getIntent().getExtras().getSerializable("productInfo");
		assetId = (String) getIntent().getExtras().getString("assetId");

		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mTitleName.setText("订单详情");
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		order_detail_account_name = (TextView) findViewById(R.id.order_detail_account_name);
		order_detail_product_name = (TextView) findViewById(R.id.order_detail_product_name);
		order_detail_order_number = (TextView) findViewById(R.id.order_detail_order_number);
		order_detail_order_price = (TextView) findViewById(R.id.order_detail_order_price);
		
		order_detail_account_name.setText("会员名称: "+productInfo.getProviderName());
		order_detail_product_name.setText("产品名称: "+productInfo.getProductName());
		// The order number shows productInfo.getId(), while the purchase request below sends
		// getProductId().
		order_detail_order_number.setText("订单编号: "+productInfo.getId());
		order_detail_order_price.setText("交易金额: "+productInfo.getProductPrice()+" 元");
		

		findViewById(R.id.confirm_payment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Request request = new Request(27);
				request.put("productId", productInfo.getProductId());
				request.put("assetId", assetId);
				ITVRequestManager.from(OrderDetailActivity.this).execute(request, new RequestManager.RequestListener() {
					
					private DataMessage purchaseInfo;

					@Override
					public void onRequestFinished(Request request, Bundle resultData) {
						if (resultData != null) {
							// The key is the request type in decimal, "27" here, so the lookup
							// matches how the result was stored per request type.
							purchaseInfo = (DataMessage) resultData.getSerializable(new StringBuilder().append(request.getRequestType()).toString());
							refreshUI(purchaseInfo);
						}
					}
					
					// Each error callback is empty, so on any error the screen stays open and
					// shows nothing.
					@Override
					public void onRequestDataError(Request request) {
						
					}
					
					@Override
					public void onRequestCustomError(Request request, Bundle resultData) {
						
					}
					
					@Override
					public void onRequestConnectionError(Request request, int statusCode) {
						
					}
				});
			}
		});
	
	}
	
	private void refreshUI(DataMessage purchaseInfo) {
		
		// The toast and result 102 come only with status "200"; the screen closes whatever the
		// status.
		if ("200".equals(purchaseInfo.getStatus())) {
			Utility.showToastInfo(OrderDetailActivity.this, "购买成功，转向影片详情页面");
			// ProductCenterActivity checks for this 102 in onActivityResult to close itself as
			// well.
			setResult(102);
		}
		finish();
	}
}
