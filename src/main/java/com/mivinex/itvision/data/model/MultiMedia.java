/*
 * Describes one playable title: display text, pricing and state fields, episode groups,
 * recommendations, bitrate variants and ad entries. Most lookups treat mGroups as one flat,
 * ordered episode list. A URL maps to its drama id or flat position, a flat index maps back to an
 * item, URL or subtitle, and getNext steps to the following URL across group borders. The object
 * crosses Android Parcels field by field, including nested ADItem, TVSeriesGroup and MultiMedia
 * lists.
 */
package com.mivinex.itvision.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivinex.itvision.ui.view.gridlayoutview.GridLayoutItem;

import java.util.ArrayList;

/**
 * 视频的基本信息，包括基本信息、剧集信息以及是否有剧集
 *
 *
 */
public final class MultiMedia extends GridLayoutItem implements Parcelable {

    /**
     * 媒体JSON名称
     */
    public String mJsonName;

    /**
     * 媒体JSON内容
     */
    public String mJsonContent;

    /**
     * 媒体地址
     */
    public String mMediaUrl;

    /**
     * 媒体名称
     */
    public String mMediaName;

    /**
     * 图标Url
     */
    public String mIconUrl;

    /**
     * 导演信息
     */

    public String mDirector;

    /**
     * 演员信息
     */
    public String mActor;

    /**
     * 媒体简介
     */
    public String mDes;

    /**
     * 类别
     */
    public String mCategory = "";

    /**
     * 收费策略价格部分
     */
    public String mChargeStatus;

    /**
     * 收费地址
     */
    public String mPayUrl;

    /**
     * 点击量统计
     */
    public int mPlayTimes = 0;

    /**
     * 评论量统计
     */
    public int mComments = 0;

    /**
     * 媒体id
     */
    public String mMediaId;

    /**
     * 媒体状态（0正常，1变灰）
     */
    public int mMediaState = 0;

    /**
     * 评分
     */
    public double mScore = 0;

    /**
     * 媒体价格
     */
    public double mPrice = 0;

    /**
     * 回看进度
     */
    public long mSchedule = 0;

    /**
     * 是否收藏
     */
    public boolean mIsFavorite = false;

    /**
     * 媒体列表
     */
    public ArrayList<TVSeriesGroup> mGroups = new ArrayList<TVSeriesGroup>();

    /**
     * 推荐列表
     */
    public ArrayList<MultiMedia> mRecommends = new ArrayList<MultiMedia>();

    /**
     * 播放位置
     */
    public int mPosition = 0;

    /**
     * 比特率列表
     */
    public ArrayList<BitrateInfo> mBirates = new ArrayList<BitrateInfo>();

    /**
     * 真实地址
     */
    public String mRealURL;

    /**
     * 广告视频地址
     */
    public ArrayList<ADItem> mAdvertisingUrls = new ArrayList<ADItem>();
    /**
     * Pause ads use the same ADItem shape as mAdvertisingUrls and are parceled right after it.
     */
    public ArrayList<ADItem> mPauseAdUrls = new ArrayList<ADItem>();

    public MultiMedia() {
    }

    /**
     * 返回当前真实播放的URL的ID号
     *
     * @param nowUrl
     * @return
     */
    public int getCurrentId(String nowUrl) {
        // Scans groups and their items in order and returns the mDramaId of the first item whose
        // URL equals nowUrl. Null or empty groups, an empty URL or no match all give 0.
        int defaultId = 0;
        if (mGroups == null || mGroups.isEmpty() || TextUtils.isEmpty(nowUrl)) {
            return defaultId;
        }

        for (TVSeriesGroup eachGroup : mGroups) {
            for (TVSeriesItem eachGroupItem : eachGroup.mGroupItems) {
                if (nowUrl.equals(eachGroupItem.mUrl)) {
                    return eachGroupItem.mDramaId;
                }
            }
        }
        return defaultId;
    }

    /**
     * 返回当前相对位置，给翻页用
     *
     * @param nowUrl
     * @return
     */
    public int getCurrentPos(String nowUrl) {
        // Counts items across all groups until the URL matches, which gives a flat position. With
        // groups of 3 and 2 items, a URL at the second item of the second group returns 4. No
        // match also returns 0, the same as the first item.
        int current = 0;
        if (mGroups == null || mGroups.isEmpty() || TextUtils.isEmpty(nowUrl)) {
            return current;
        }

        for (TVSeriesGroup eachGroup : mGroups) {
            for (TVSeriesItem eachGroupItem : eachGroup.mGroupItems) {
                if (nowUrl.equals(eachGroupItem.mUrl)) {
                    return current;
                }
                current++;
            }
        }

        return 0;
    }

    /**
     * 获取剧集总数
     *
     * @return
     */
    public int getCount() {
        // Sums item counts over all groups, so each group's mGroupItems must be non-null.
        int count = 0;
        if (mGroups == null || mGroups.isEmpty()) {
            return count;
        }

        for (TVSeriesGroup eachGroup : mGroups) {
            count += eachGroup.mGroupItems.size();
        }

        return count;
    }

    /**
     * 获取下一个链接
     *
     * @param nowUrl
     * @return
     */
    public String getNext(String nowUrl) {
        // Returns the URL right after nowUrl in flat order, moving to the first item of the next
        // group when nowUrl is last in its group. For groups [a,b] and [c], b gives c and c gives
        // an empty string. It requires non-null mGroups and nowUrl, and a following group with at
        // least one item.
        String nextUrl = "";

        int groupCount = mGroups.size();
        for (int i = 0; i < groupCount; i++) {
            TVSeriesGroup nowGroup = mGroups.get(i);
            int eachGroupCount = nowGroup.mGroupItems.size();
            for (int j = 0; j < eachGroupCount; j++) {
                if (nowUrl.equals(nowGroup.mGroupItems.get(j).mUrl)) {
                    if (j + 1 == nowGroup.mGroupItems.size()) {
                        if (i + 1 == mGroups.size()) {
                            return nextUrl;
                        } else {
                            nextUrl = mGroups.get(i + 1).mGroupItems.get(0).mUrl;
                            return nextUrl;
                        }
                    } else {
                        nextUrl = nowGroup.mGroupItems.get(j + 1).mUrl;
                        return nextUrl;
                    }
                }
            }

        }

        return nextUrl;
    }

    /**
     * 获取广告视频的url
     *
     * @param index
     * @return
     */
    public String getAdVideoUrl(int index) {
        // An index outside 0 to size-1 gives null.
        String adVideoUrl = null;
        if (index >= 0 && index < mAdvertisingUrls.size()) {
            adVideoUrl = mAdvertisingUrls.get(index).mADUrl;
        }
        return adVideoUrl;
    }

    /**
     * 获取SeriesItem
     *
     * @param index
     * @return
     */
    public TVSeriesItem getSeriesItem(int index) {
        // Maps a flat index to an item by walking the groups with a running total. For group sizes
        // 3 and 2, index 4 passes the first group (count 3) and returns item 1 of the second. An
        // index at or past the total gives null, and the index must not be negative.
        TVSeriesItem seriesItem = null;
        if (mGroups == null || mGroups.isEmpty()) {
            return seriesItem;
        }

        int count = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            TVSeriesGroup tg = mGroups.get(i);
            int size = tg.mGroupItems.size();
            if (index < count + size) {
                return tg.mGroupItems.get(index - count);
            }
            count += size;
        }

        return seriesItem;
    }

    /**
     * 获取对应某集的字幕URL
     *
     * @param index
     * @return
     */
    public String getNormalVideoSubtitle(int index) {
        // Uses the same flat-index walk as getSeriesItem but returns the subtitle. It gives an
        // empty string when there are no groups or the index is past the end.
        String url = "";
        if (mGroups == null || mGroups.isEmpty()) {
            return url;
        }

        int count = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            TVSeriesGroup tg = mGroups.get(i);
            int size = tg.mGroupItems.size();
            if (index < count + size) {
                return tg.mGroupItems.get(index - count).mSubTitle;
            }
            count += size;
        }

        return url;
    }

    /**
     * 获取对应某集的地址
     *
     * @param index
     * @return
     */
    public String getNormalVideoUrl(int index) {
        // Uses the same walk but returns the episode URL. With no groups, or on reaching an empty
        // group before the index is found, it falls back to mMediaUrl. An index past every item
        // gives null when no group is empty.
        String url = null;
        if (mGroups == null || mGroups.isEmpty()) {
            url = mMediaUrl;
            return url;
        }

        int count = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            TVSeriesGroup tg = mGroups.get(i);
            int size = tg.mGroupItems.size();

            if (size == 0) {
                url = mMediaUrl;
                return url;
            }

            if (index < count + size) {
                url = tg.mGroupItems.get(index - count).mUrl;
                return url;
            }
            count += size;
        }

        return url;
    }

    /**
     * 是否有播放历史
     *
     * @return
     */
    public boolean hasHistory() {
        // A positive schedule or a positive position counts as history.
        if (mSchedule > 0 || mPosition > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否有系列
     *
     * @return
     */
    public boolean hasSeries() {
        // A media in state 1 never has series. Otherwise no groups gives false, a single group
        // gives true only with two or more items, and two or more groups give true whatever their
        // sizes.
        if (mMediaState == 1) {
            return false;
        } else {
            if (mGroups.size() <= 0) {
                return false;
            } else if (mGroups.size() == 1) {
                if (mGroups.get(0).mGroupItems.size() > 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The private Parcel constructor reads the same
        // fields in the same order, so a new field must go into both at the matching spot.
        dest.writeString(mJsonName);
        dest.writeString(mJsonContent);
        dest.writeString(mMediaUrl);
        dest.writeString(mMediaName);
        dest.writeString(mIconUrl);
        dest.writeString(mDirector);
        dest.writeString(mActor);
        dest.writeString(mDes);
        dest.writeString(mCategory);
        dest.writeString(mChargeStatus);
        dest.writeString(mPayUrl);
        dest.writeInt(mPlayTimes);
        dest.writeInt(mComments);
        dest.writeString(mMediaId);
        dest.writeInt(mMediaState);
        dest.writeDouble(mScore);
        dest.writeDouble(mPrice);
        dest.writeLong(mSchedule);
        dest.writeInt(mPosition);
        // mBirates and mRealURL are not written, so after unparceling mBirates is the empty list
        // from its initializer and mRealURL is null.
        dest.writeTypedList(mAdvertisingUrls);
        dest.writeTypedList(mPauseAdUrls);
        dest.writeTypedList(mGroups);
        dest.writeTypedList(mRecommends);
        dest.writeInt(mIsFavorite ? 1 : 0);
    }

    /**
     * Integer charge states, with 4 as the unknown-error case; mChargeStatus itself is stored as a
     * String.
     */
    public static final int MEDIA_CHARGE_STATUS_FREE = 0; // 免费
    public static final int MEDIA_CHARGE_STATUS_NEED_TO_BUY = 1;// 需要购买
    public static final int MEDIA_CHARGE_STATUS_OFFLINE = 2;// 下线
    public static final int MEDIA_CHARGE_STATUS_VISITOR = 3;// 游客
    public static final int MEDIA_CHARGE_STATUS_BOUGHT = 5;// 已经购买
    public static final int MEDIA_CHARGE_STATUS_TIMESHIFT = 6;//回看
    public static final int MEDIA_CHARGE_STATUS_UNKNOW_ERROR = 4;

    public static final Creator<MultiMedia> CREATOR = new Creator<MultiMedia>() {
        @Override
        public MultiMedia createFromParcel(Parcel in) {
            return new MultiMedia(in);
        }

        @Override
        public MultiMedia[] newArray(int size) {
            return new MultiMedia[size];
        }
    };

    /**
     * Rebuilds the object in writeToParcel's order. The favorite flag comes last as an int, and
     * only 1 reads back as true.
     */
    private MultiMedia(Parcel in) {
        mJsonName = in.readString();
        mJsonContent = in.readString();
        mMediaUrl = in.readString();
        mMediaName = in.readString();
        mIconUrl = in.readString();
        mDirector = in.readString();
        mActor = in.readString();
        mDes = in.readString();
        mCategory = in.readString();
        mChargeStatus = in.readString();
        mPayUrl = in.readString();
        mPlayTimes = in.readInt();
        mComments = in.readInt();
        mMediaId = in.readString();
        mMediaState = in.readInt();
        mScore = in.readDouble();
        mPrice = in.readDouble();
        mSchedule = in.readLong();
        mPosition = in.readInt();
        mAdvertisingUrls = in.createTypedArrayList(ADItem.CREATOR);
        mPauseAdUrls = in.createTypedArrayList(ADItem.CREATOR);
        mGroups = in.createTypedArrayList(TVSeriesGroup.CREATOR);
        // Recommendations unparcel through this class's own CREATOR, so nested recommendation
        // lists are rebuilt recursively.
        mRecommends = in.createTypedArrayList(MultiMedia.CREATOR);
        mIsFavorite = (in.readInt() == 1) ? true : false;
    }
}
