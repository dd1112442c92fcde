/*
 * One-method hook called on a back press that answers with a boolean result.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

public interface BackPressInterceptor {
  boolean onBackPressed();
}
