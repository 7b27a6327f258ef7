/*
 * Fetches one product through an initial request of type 4, which carries the productId and
 * assetId extras and is run by the RequestActivity base. The returned ProductInfo becomes a single
 * list row. Tapping the row's price opens OrderDetailActivity for a result, with request code 102.
 * When that screen reports 102, this one finishes too, passing the request code back as its
 * result.
 */
package com.mivinex.itvision.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductCenterActivity extends RequestActivity {
    final String PRODUCT_NAME = "name";
    final String PRODUCT_INTRODUCE = "introduce";
    final String PRODUCT_PRICE = "price";
    private String assetId;
    private ProductInfo productInfo;
    private String productId;
    String name[] = { "精彩节目互动", "精彩节目互动" };
    String introduce[] = { "精彩节目互动精彩节目互动精彩节目互动精彩节目互动精彩节目互动精彩节目互动精彩节目互动",
	    "精彩节目互动精彩节目互动精彩节目互动精彩节目互动精彩节目互动精彩节目互动" };
    String price[] = { "￥ 5元/次", "￥ 5元/次" };

    @Override
    public void onCreate(Bundle savedInstanceState) {

	// Set before super.onCreate, so any base-class code run from it already sees productId and
	// assetId.
	productId = getIntent().getStringExtra("productId");
	assetId = getIntent().getStringExtra("assetId");
	super.onCreate(savedInstanceState);
    }

    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private ListView mProductListView;
    private TextView mTitleName;
    private ImageButton mButtonBack;

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
	super.initAllMembers(savedInstanceState);
	mProductListView = (ListView) findViewById(R.id.product_list);

	mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
	mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
	mTitleName.setText("产品中心");
	mButtonBack.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentViewId() {
	return R.layout.user_center_product_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only a paid order (OrderDetailActivity's result 102) closes this screen with result 102.
	if (resultCode == 102) {
	    // A different result code, such as the cancelled result left when OrderDetailActivity's
	    // back button finishes it, keeps this screen open.
	    setResult(requestCode);
	    ProductCenterActivity.this.finish();
	}
    }

    @Override
    public List<Request> getInitialRequest() {
	List<Request> requests = new ArrayList<Request>();
	Request fetchData = new Request(4);
	fetchData.put("productId", productId);
	fetchData.put("assetId", assetId);
	requests.add(fetchData);
	return requests;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
	super.onRequestSucess(request, resultData);
	if (resultData != null) {
	    // The result is read under the request type as a string, "4" here.
	    productInfo = (ProductInfo) resultData.getSerializable(new StringBuilder().append(request.getRequestType()).toString());
	    if (productInfo != null) {
		refreshUI(productInfo);
	    }
	}
    }

    private void refreshUI(final ProductInfo productInfo) {

	String productPrice = "";
	// The unit suffix comes from the business model name: a name containing 月 gives " 元/月",
	// otherwise one containing 次 gives " 元/次", and anything else gives no suffix. For example,
	// price 5 with a 次 model shows "5 元/次".
	if (productInfo.getBusinessModelName().contains("月")) {
	    productPrice = " 元/月";
	} else if (productInfo.getBusinessModelName().contains("次")) {
	    productPrice = " 元/次";
	}

	Map<String, Object> dataItemMap = new TreeMap<String, Object>();

	dataItemMap.put(PRODUCT_NAME, productInfo.getProductName());
	dataItemMap.put(PRODUCT_INTRODUCE, productInfo.getRemark());
	dataItemMap.put(PRODUCT_PRICE, productInfo.getProductPrice() + productPrice);
	// Rows are appended and never cleared, so each successful result adds one more row to the
	// list.
	dataList.add(dataItemMap);
	SimpleAdapter mProductListViewAdapter = new SimpleAdapter(this, dataList, R.layout.user_center_product_list_item, new String[] { PRODUCT_NAME, PRODUCT_INTRODUCE,
		PRODUCT_PRICE }, new int[] { R.id.product_name, R.id.product_introduction, R.id.product_price }) {

	};
	// Only the price view gets custom handling. Returning false lets SimpleAdapter still bind the
	// text for every view, including the price.
	mProductListViewAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
	    @Override
	    public boolean setViewValue(View view, Object data, String textRepresentation) {
		switch (view.getId()) {
		case R.id.product_price:
		    TextView textview = (TextView) view;
		    textview.setTextColor(ITVApplication.configUtil.getColor("global_textview_color_puer"));

		    view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    Intent intent = new Intent(ProductCenterActivity.this, OrderDetailActivity.class);

			    Bundle mBundle = new Bundle();
			    mBundle.putString("assetId", assetId);
			    // Passes the productInfo given to refreshUI, which is final so the listener can
			    // capture it.
			    mBundle.putSerializable("productInfo", productInfo);
			    intent.putExtras(mBundle);

			    ProductCenterActivity.this.startActivityForResult(intent, 102);

			}
		    });
		    break;
		default:
		    break;

		}
		return false;
	    }
	});
	mProductListView.setAdapter(mProductListViewAdapter);
    }
}
