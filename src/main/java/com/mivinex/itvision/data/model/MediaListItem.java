/*
 * Describes one card in a media list: title, ids, links, poster and label image URLs, and several
 * flag strings, most of which default to empty strings. The class extends GridLayoutItem, and the
 * poster's size string drives the cell's spans. Both getPoster and Poster.setSize parse a "WxH"
 * value into width and height sizes on the enclosing item. Because Poster is an inner class, its
 * setSize writes to the MediaListItem that owns it.
 */
package com.mivinex.itvision.data.model;

import android.text.TextUtils;

import com.mivinex.itvision.ui.view.gridlayoutview.GridLayoutItem;

import java.io.Serializable;

/**
 * 描述 ： 影片列表
 *
 */
public class MediaListItem extends GridLayoutItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String title = "";

    /**
     *  编号
     */
    private String contentId = "";

    /**
     * Starts null, unlike the string fields around it that start as empty strings; ifShowDetails
     * does the same.
     */
    private String ifScreen;

    private String ifShowDetails;

    /**
     * 副标题
     */
    private String subTitle = "";

    /**
     * 类型
     */
    private String type = "";

    /**
     * 更新信息
     */
    private String common = "";

    /**
     * 目标no为用户已下单 yes为用户已退单 默认值为“” （target 该项暂时用不到）
     */
    private String target = "";

    /**
     * 内容跳转地址
     */
    private String link = "";

    /**
     * 海报图片地址
     */
    private String posterUrl = "";

    /**
     * 角标url
     */
    private String labelImg = "";

    /**
     * 是否是私音新片 0 默认 1 新片
     */
    private String ifVipMovie = "0";

    /**
     * This field and totalNum start null rather than empty, unlike iconUrl on the next line.
     */
    private String displayRuntime; //影片显示时长
    private String totalNum; //影片集数
    private String iconUrl = "";//更新标识

    private String showType = ""; //外部列表中 卡片模式 1为竖版圆角 2为方版圆角 3为竖版直角  拦截器需要区别处理，回看（节目专有的）

    private Poster poster = new Poster();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIfScreen() {
        return ifScreen;
    }

    public void setIfScreen(String ifScreen) {
        this.ifScreen = ifScreen;
    }

    public String getIfShowDetails() {
        return ifShowDetails;
    }

    public void setIfShowDetails(String ifShowDetails) {
        this.ifShowDetails = ifShowDetails;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getDisplayRuntime() {
        return displayRuntime;
    }

    public void setDisplayRuntime(String displayRuntime) {
        this.displayRuntime = displayRuntime;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getLabelImg() {
        return labelImg;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    public String getIfVipMovie() {
        return ifVipMovie;
    }

    public void setIfVipMovie(String ifVipMovie) {
        this.ifVipMovie = ifVipMovie;
    }

    /**
     * Recomputes the grid spans from the current poster size on every call before returning the
     * poster, so reading the poster also updates this item's width and height sizes. Trace with
     * "1X2": the split gives "1" and "2", setWidth(276) runs, and the spans become 1 and 2. An
     * empty or null size skips all of this.
     */
    public Poster getPoster() {
        String size = poster.getSize();
        if (!TextUtils.isEmpty(size)) {
            String widthSize = "1";
            String heightSize = "1";
            // Upper-case X is tried before lower-case x. A size with neither, such as "3", keeps
            // both parts at "1" and gives a 1 by 1 cell. A part that is not a number makes
            // Integer.parseInt throw.
            if (size.contains("X")) {
                widthSize = size.split("X")[0];
                heightSize = size.split("X")[1];
            } else if (size.contains("x")) {
                widthSize = size.split("x")[0];
                heightSize = size.split("x")[1];
            }

            if ("1".equals(widthSize) && "2".equals(heightSize)) {
                setWidth(276);
            }

            int sizeWidth = Integer.parseInt(widthSize);
            int sizeHeight = Integer.parseInt(heightSize);

            // Any span above 5 falls back to 1, so "8x3" ends as width 1 and height 3.
            if (sizeWidth > 5) {
                sizeWidth = 1;
            }
            if (sizeHeight > 5) {
                sizeHeight = 1;
            }

            setWidthSize(sizeWidth);
            setHeightSize(sizeHeight);
        }
        return poster;
    }

    /**
     * Replaces the poster without touching the spans, which are recomputed on the next getPoster.
     * A null poster makes that call throw at poster.getSize().
     */
    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    /**
     * Poster is a non-static inner class. Its setWidth, setWidthSize and setHeightSize calls
     * resolve to the MediaListItem that created it, and serializing a Poster also writes that
     * item.
     */
    public class Poster implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name = "";
        private String posterUrl = "";
        private String size = "1X1";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public String getSize() {
            return size;
        }

        /**
         * Applies the same parse and clamp as getPoster at assignment time, so the owning item's
         * spans follow a new size at once. Empty or null input is ignored, and the previous size
         * remains, which is "1X1" by default.
         */
        public void setSize(String size) {
            if (!TextUtils.isEmpty(size)) {
                String widthSize = "1";
                String heightSize = "1";
                if (size.contains("X")) {
                    widthSize = size.split("X")[0];
                    heightSize = size.split("X")[1];
                } else if (size.contains("x")) {
                    widthSize = size.split("x")[0];
                    heightSize = size.split("x")[1];
                }

                if ("1".equals(widthSize) && "2".equals(heightSize)) {
                    setWidth(276);
                }

                int sizeWidth = Integer.parseInt(widthSize);
                int sizeHeight = Integer.parseInt(heightSize);

                if (sizeWidth > 5) {
                    sizeWidth = 1;
                }
                if (sizeHeight > 5) {
                    sizeHeight = 1;
                }

                setWidthSize(sizeWidth);
                setHeightSize(sizeHeight);

                // Stored only after both parts parse, so an input that makes parseInt throw leaves
                // the old size and spans in place.
                this.size = size;
            }
        }
    }

    /**
     * 消息
     */
    private ResponseMsg message = new ResponseMsg();

}
