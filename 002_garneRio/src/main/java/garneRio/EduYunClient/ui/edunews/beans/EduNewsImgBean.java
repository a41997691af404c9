/*
 * Plain holder for two image strings, the full image and its thumbnail, which the fragment's
 * parsers fill from each entry of an item's imgs array.
 */
package garneRio.EduYunClient.ui.edunews.beans;

/**
 * 类功能说明:  教育咨询图片实体类，包括原图和缩略图
 */


public class EduNewsImgBean {
    private String img;
    private String thumbnail_img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumbnail_img() {
        return thumbnail_img;
    }

    public void setThumbnail_img(String thumbnail_img) {
        this.thumbnail_img = thumbnail_img;
    }
}
