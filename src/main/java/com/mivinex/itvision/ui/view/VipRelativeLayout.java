/*
 * Compound view for the VIP section: it inflates vip_layout and wires its buttons, agreement
 * checkbox and recommendation grid. It switches between a purchase flow panel and a purchased info
 * panel. The host feeds it data through refreshImageInfo (package name and purchase URL) and
 * refreshVipRecommend (grid items). It calls onResumeVip to pick the panel from the stored login
 * flag and ITVApplication.isVip. Clicks route through onClick, which sends users who are not
 * logged in to LogInActivity for the buy and get actions, and opens VipGetActivity with a type
 * code for the other actions.
 */
package com.mivinex.itvision.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.ui.adapter.VipGridViewAdapter;
import com.mivinex.itvision.ui.homepage.VipGetActivity;
import com.mivinex.itvision.ui.usercenter.LogInActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VipRelativeLayout extends RelativeLayout  implements View.OnClickListener{

    private RelativeLayout mRelative_buy_flow;
    private RelativeLayout mRelative_buy_info;
    private CheckBox mCheckBox_deal;
    private TextView mText_deal,mText_name_buyed,mText_name_buy;
    private Button mButton_buy,mButton_get,mButton_more;
    private GridView mGridView;
    /**
     * Set by refreshImageInfo. While it is null the buy button does nothing, even for a logged-in
     * user who has agreed to the terms.
     */
    private VipInfo vipInfo = null;
    private VipGridViewAdapter vipGridViewAdapter;
    /**
     * Replaced as a whole by refreshVipRecommend; the adapter is first built over this empty list.
     */
    private List<MediaListItem> recommendList = new ArrayList<>();
    private Context context;

    public VipRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.vip_layout,this);

        mRelative_buy_flow = (RelativeLayout) view.findViewById(R.id.relative_layout_vip_buy_flow);
        mRelative_buy_info = (RelativeLayout) view.findViewById(R.id.relative_layout_vip_buy_ed);
        mCheckBox_deal = (CheckBox) view.findViewById(R.id.check_box_vip);
        mText_deal =(TextView) view.findViewById(R.id.text_vip_deal);
        mText_name_buyed = (TextView) view.findViewById(R.id.text_vip_buy_ed_name);
        mText_name_buy = (TextView) view.findViewById(R.id.text_vip_buy_ed);
        mButton_buy = (Button) view.findViewById(R.id.button_vip_buy);
        mButton_get = (Button) view.findViewById(R.id.button_vip_get);
        mButton_more = (Button) view.findViewById(R.id.button_vip_more);
        mGridView =(GridView) view.findViewById(R.id.grid_view_vip);

        // The agreement starts accepted, so the check below gives the buy button its active
        // background on first display.
        mCheckBox_deal.setChecked(true);
        mText_deal.setOnClickListener(this);
        mButton_buy.setOnClickListener(this);
        mButton_get.setOnClickListener(this);
        mButton_more.setOnClickListener(this);
        mRelative_buy_info.setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the tapped item using its type and link.
                MediaListItem mediaListItem = (MediaListItem)parent.getItemAtPosition(position);
                Utility.intoDetailPage(context,mediaListItem.getType(), mediaListItem.getLink());
            }
        });

        if(checkAgreeDeal()){
            mButton_buy.setBackground(context.getResources().getDrawable(R.drawable.button_blue_selector));
        }else{
            mButton_buy.setBackground(context.getResources().getDrawable(R.drawable.button_vip_unselect_shape));
        }

        // Keeps the buy button's background in step with the checkbox. The button stays clickable
        // either way, and onClick enforces the agreement.
        mCheckBox_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mButton_buy.setBackground(context.getResources().getDrawable(R.drawable.button_blue_selector));
                }else{
                    mButton_buy.setBackground(context.getResources().getDrawable(R.drawable.button_vip_unselect_shape));
                }
            }
        });
        vipGridViewAdapter = new VipGridViewAdapter(context,recommendList);
        mGridView.setAdapter(vipGridViewAdapter);
    }

    /**
     * Re-reads login and VIP state on every call, so the host calls it to refresh which panel
     * shows.
     */
    public void onResumeVip(){
        initRelativeFlowOrInfoVisibility();
    }

    private void initRelativeFlowOrInfoVisibility(){
        // The purchased info panel shows only when the user is logged in and is VIP; any other
        // combination shows the purchase flow.
        if(checkLogin() && checkIsVip()){
            mRelative_buy_flow.setVisibility(View.GONE);
            mRelative_buy_info.setVisibility(View.VISIBLE);
        }else{
            mRelative_buy_info.setVisibility(View.GONE);
            mRelative_buy_flow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_vip_deal:
                // Type codes passed to VipGetActivity are 1 for the agreement, 2 for purchase, 3
                // for get and 0 for the question page. Only purchase passes a URL, the WAP URL
                // from vipInfo.
                gotoVipGet(null,context.getResources().getString(R.string.text_vip_deal_title),1);
                break;
            case R.id.button_vip_buy:
                // When the user is not logged in, this opens the login screen and stops without
                // checking the agreement.
                if(!checkLogin()){
                    Intent intent = new Intent(context, LogInActivity.class);
                    context.startActivity(intent);
                    break;
                }
                if(checkAgreeDeal()){
                    if(vipInfo != null){
                        gotoVipGet(vipInfo.getVipWapUrl(),context.getResources().getString(R.string.text_vip_buy_title),2);
                    }
                }else{
                    // When the agreement is unchecked, this shows a toast asking the user to agree
                    // instead of opening the purchase page.
                    Utility.showToastInfo(context,context.getString(R.string.text_vip_deal_agree));
                }
                break;
            case R.id.button_vip_get:
                if(!checkLogin()){
                    Intent intent = new Intent(context, LogInActivity.class);
                    context.startActivity(intent);
                    break;
                }
                gotoVipGet(null,context.getResources().getString(R.string.text_vip_get_title),3);
                break;
            case R.id.relative_layout_vip_buy_ed:
                gotoVipGet(null,context.getResources().getString(R.string.text_vip_question_title),0);
                break;
            case R.id.button_vip_more:
                // The more button only shows a toast.
                Toast.makeText(context,"vip更多电影",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Packs url, title and type into the intent extras; url is null for every type except
     * purchase.
     */
    private void gotoVipGet(String url,String title,int type){
        Intent intent = new Intent(context, VipGetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putInt("type",type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected boolean checkIsVip(){
        return ITVApplication.isVip;
    }

    protected boolean checkAgreeDeal(){
        return mCheckBox_deal.isChecked();
    }

    private boolean checkLogin(){
        // A missing key reads as logged out.
        return ITVApplication.sharedPreferences.getBoolean("user_is_login",false);
    }

    public void refreshImageInfo(VipInfo vipInfo){
        this.vipInfo = vipInfo;
        if(vipInfo != null){
            // Both panels show the same package name, parsed as HTML. Any exception raised while
            // setting the texts is printed and not rethrown.
            try{
                mText_name_buy.setText(Html.fromHtml(vipInfo.getVipPackageName()));
                mText_name_buyed.setText(Html.fromHtml(vipInfo.getVipPackageName()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void refreshVipRecommend(List<MediaListItem> recommendList){
        // Points both the field and the adapter at the new list and redraws the grid.
        this.recommendList = recommendList;
        if(vipGridViewAdapter != null){
            vipGridViewAdapter.setData(recommendList);
            vipGridViewAdapter.notifyDataSetChanged();
        }
    }
}
