/*
 * Decides roaming from Sony Ericsson network system properties. It reports roaming only when
 * checking is enabled, the phone is not on its home network, and the network status is none of "No
 * Network", "Forbidden" or "Unknown". With checkCustomerMcc set, the customer MCC must also differ
 * from the current MCC.
 */
package unnamed;

public final class RoamingChecker {

  public static boolean isRoaming(boolean checkEnabled, boolean checkCustomerMcc) {
    if (!checkEnabled) {
      return false;
    }
    String plmn = System.getProperty("com.sonyericsson.net.isonhomeplmn");
    if (plmn == null) {
      plmn = "";
    }
    // State 0 means the home network. State 1 covers any other status string, including the empty
    // one used when the property is missing.
    int state;
    if (plmn.equals("true")) {
      state = 0;
    } else {
      String status = System.getProperty("com.sonyericsson.net.status");
      if (status == null) {
        status = "";
      }
      state = status.equals("No Network") ? 2 : status.equals("Forbidden") ? 3
              : status.equals("Unknown") ? 4 : 1;
    }
    if (state != 1) {
      return false;
    }
    if (checkCustomerMcc) {
      String customerMcc = System.getProperty("com.sonyericsson.net.cmcc");
      if (customerMcc == null) {
        customerMcc = "";
      }
      String mcc = System.getProperty("com.sonyericsson.net.mcc");
      if (mcc == null) {
        mcc = "";
      }
      // A missing property becomes an empty string, so two missing MCCs compare equal and the
      // result is not roaming.
      if (!customerMcc.equals(mcc)) {
        return true;
      }
      return false;
    }
    return true;

  }
}
