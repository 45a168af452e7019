/*
 * Screen contract for a stock exit. Focus moves between the article and destination fields, and
 * setContent applies text with a boolean outcome. Images load by path and photo type, and scan
 * dialog titles come from message ids. knowNextScan returns a boxed Integer, so it may be null.
 */
package weltafen.atal.contracts.views;

import weltafen.atal.data.models.TypePhotoArticle;

public interface INewSortieSurStock {
    void SetFocusOnTxtArticle();

    void SetFocusOnTxtDest();

    boolean setContent(String content);

    void onLoadImage(String picturePath, TypePhotoArticle typePhotoArticle);

    Integer knowNextScan();

    void showOrHideImage();

    void showAlertDialogScan();

    String getStringTitleForAlertDialogScan(int msgId);
}
