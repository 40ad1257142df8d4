/* Stand-in for the outside housing.android.tools version-check listener. */
package housing.android.tools;

public interface OnCheckVersionListener {

    void onCheckVersionNoUpdate();
}
