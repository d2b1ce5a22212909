/*
 * Finds store list addresses in two requests. The base URL, with network codes, model and language
 * appended, is fetched and its department-ref entries are searched for the games department. That
 * department's gamelist-ref entries then give the top 25 and recommendations URIs. Any address
 * left empty sets errorCode to 1, and a set callback is notified in every case.
 */
package unnamed;

import java.util.Hashtable;

public final class StoreCatalog extends ApiClient {
   private String baseUrl = "";
   private String departmentUrl = "";
   public String top25Url = "";
   public String recommendationsUrl = "";

   public StoreCatalog(String base, String mcc, String mnc, String currentMcc, String currentMnc, String lang, String model, ApiCallback callback) {
      // Null arguments become empty strings, so the query always carries every key, e.g.
      // "mnc=&cmnc=" when both are missing.
      String baseValue = base == null ? "" : base;
      String mccValue = mcc == null ? "" : mcc;
      String mncValue = mnc == null ? "" : mnc;
      String currentMccValue = currentMcc == null ? "" : currentMcc;
      String currentMncValue = currentMnc == null ? "" : currentMnc;
      String langValue = lang == null ? "" : lang;
      String modelValue = model == null ? "" : model;
      this.callback = callback;
      this.baseUrl = (new StringBuffer()).append(this.baseUrl).append(baseValue).toString();
      // No separator is inserted before "mnc=", so base must already end with one.
      this.baseUrl = (new StringBuffer()).append(this.baseUrl).append("mnc=").append(mncValue).append("&cmnc=").append(currentMncValue).append("&mcc=").append(mccValue).append("&cmcc=").append(currentMccValue).append("&model=").append(modelValue).append("&lang=").append(langValue).toString();
   }

   public final void execute() {
      Hashtable query;
      (query = new Hashtable()).put("Url", this.baseUrl);
      TreeNode store = request(query);
      TreeNode departments;
      // The department is looked up only when errorCode is 0 and the root element is named store
      // and has a departments node.
      if ((this.errorCode == 0) && store != null && store.getName().equalsIgnoreCase("store") && (departments = store.findNode("departments")) != null) {
         for(int index = 0; index < departments.getChildCount(); ++index) {
            TreeNode department;
            if ((department = departments.getChild(index)) != null && department.getName().equalsIgnoreCase("department-ref")) {
               String urn;
               // If several refs match, the last one's uri wins, and a missing uri leaves the
               // address empty.
               if ((urn = department.getProperty("urn")) != null && urn.equalsIgnoreCase("urn:sonyericsson:pnopen:store:department:games")) {
                  this.departmentUrl = department.getProperty("uri");
                  if (this.departmentUrl == null) {
                     this.departmentUrl = "";
                  }
               }
            }
         }
      }

      // With no games department found, the second request is skipped and the check below sets
      // errorCode to 1.
      if (!this.departmentUrl.equals("")) {
         query.clear();
         query.put("Url", this.departmentUrl);
         TreeNode gameDepartment = request(query);
         TreeNode gameLists;
         if ((this.errorCode == 0) && gameDepartment != null && gameDepartment.getName().equalsIgnoreCase("game-department") && (gameLists = gameDepartment.findNode("gamelists")) != null) {
            for(int index = 0; index < gameLists.getChildCount(); ++index) {
               TreeNode gameList;
               if ((gameList = gameLists.getChild(index)) != null && gameList.getName().equalsIgnoreCase("gamelist-ref")) {
                  String urn;
                  if ((urn = gameList.getProperty("urn")) != null) {
                     // Gamelist URNs other than these two are ignored.
                     if (urn.equalsIgnoreCase("urn:sonyericsson:pnopen:store:department:games:top25:paid")) {
                        this.top25Url = gameList.getProperty("uri");
                        if (this.top25Url == null) {
                           this.top25Url = "";
                        }
                     } else if (urn.equalsIgnoreCase("urn:sonyericsson:pnopen:store:department:games:recommendations")) {
                        this.recommendationsUrl = gameList.getProperty("uri");
                        if (this.recommendationsUrl == null) {
                           this.recommendationsUrl = "";
                        }
                     }
                  }
               }
            }
         }
      }

      // Any missing address marks the whole lookup as failed, replacing whatever code the requests
      // left.
      if (this.departmentUrl.equals("") || this.top25Url.equals("") || this.recommendationsUrl.equals("")) {
         this.errorCode = 1;
      }

      // The callback runs on the thread that called execute, after all three addresses are final.
      if (this.callback != null) {
         this.callback.onRequestDone(this);
      }

   }
}
