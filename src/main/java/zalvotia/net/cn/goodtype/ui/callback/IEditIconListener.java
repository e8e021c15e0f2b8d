/*
 * Lets a picker choose between taking a picture and opening the album.
 */
package zalvotia.net.cn.goodtype.ui.callback;

public interface IEditIconListener {
  void takePicture();

  void selectAlbum();
}
