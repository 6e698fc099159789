// Stand-in for the Magento store's CMS pages list (Ced_MobiconnectCms) and its store address (store locator), from catalog.json.
package store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Cms {
    private Cms() {
    }

    static void register(StoreServer s) {
        s.route("mobiconnectcms/cms/getCmsPages", p -> {
            JsonArray blocks = new JsonArray();
            for (JsonElement e : s.data().cmsPages) {
                JsonObject page = e.getAsJsonObject();
                blocks.add(StoreServer.obj("page-id", StoreData.s(page, "id"), "page-title", StoreData.s(page, "title"),
                        "page-url", s.baseUrl() + "cms/page/view/id/" + StoreData.s(page, "url_key")));
            }
            return StoreServer.obj("data", blocks.size() > 0
                    ? StoreServer.obj("status", "success", "cmsblocks", blocks)
                    : StoreServer.obj("status", "error", "message", "No CMS pages found."));
        }, false);
        s.route("mobiconnectadvcart/index/storeAddress", p -> {
            JsonArray list = s.data().storeAddresses;
            return StoreServer.obj("data", list.size() > 0
                    ? StoreServer.obj("status", "success", "address", list.get(0))
                    : StoreServer.obj("status", "error", "address",
                    StoreServer.obj("store_name", "", "store_address", "", "store_contact", "")));
        }, false);
    }
}
