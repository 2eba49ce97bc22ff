/*
 * Stand-in for the start endpoints: the publisher configuration of a host package
 * (api.epaper.example), the partners' token validation (api.epaper-partner.example) and the search
 * of a publisher's issues (api.epaper.example).
 */
package apistub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StartApi implements ApiServer.Module {

    @Override
    public void register(ApiServer s) {
        // The configuration object itself, as data/publishers.json holds it under the package name.
        s.route("/v1/publisher/config/package_name/", call -> {
            JSONObject publisher = s.object("publishers").optJSONObject(call.segment("package_name"));
            if (publisher == null) {
                throw new ApiServer.Failure(404, "Unknown package");
            }
            return publisher;
        });
        // /partner/<partner>/token/action/validate: {"status": true} only for a session key the server issued.
        s.route("/partner/", call -> {
            if (!call.path.endsWith("/token/action/validate")) {
                throw new ApiServer.Failure(404, "No such endpoint");
            }
            return new JSONObject().put("status", s.sessions.containsKey(call.param("token")));
        });
        // /v2/content/search/publisher_id/<id>/?q=...: the volumes of the publisher's titles whose name holds q, with their title's cover.
        s.route("/v2/content/search/publisher_id/", call -> {
            Map<String, String> covers = new HashMap<>();
            JSONArray titles = s.array("titles");
            for (int i = 0; i < titles.length(); i++) {
                if (titles.getJSONObject(i).optString("publisher_id").equals(call.segment("publisher_id"))) {
                    covers.put(titles.getJSONObject(i).optString("id"), titles.getJSONObject(i).optString("cover_url"));
                }
            }
            String query = call.param("q").toLowerCase(Locale.ROOT);
            JSONArray volumes = s.array("volumes");
            JSONArray issues = new JSONArray();
            for (int i = 0; i < volumes.length(); i++) {
                JSONObject volume = volumes.getJSONObject(i);
                if (covers.containsKey(volume.optString("title_id"))
                        && volume.optString("name").toLowerCase(Locale.ROOT).contains(query)) {
                    issues.put(new JSONObject(volume.toString()).put("image_url", covers.get(volume.optString("title_id"))));
                }
            }
            return new JSONObject().put("status", true).put("issues", issues);
        });
    }
}
