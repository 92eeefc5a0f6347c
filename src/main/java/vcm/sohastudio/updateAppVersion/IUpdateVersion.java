/*
 * Callbacks UpdateVersion fires for download start, percent progress, success and failure.
 */
package vcm.sohastudio.updateAppVersion;

public interface IUpdateVersion {
       public void onSuccess();
       public void onFaile(Throwable pError, String pMessage);
       public void onStartDownload();
       public void onProgress(int progress);
}
