package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in server: the analytics upload (checks the sign) and the deep-link report. */
public class BaseRoutes {

    /** The analytics events received with a valid sign, oldest first. */
    public static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static void register(StandinServer server) {
        server.raw("/boom/upload", exchange -> {
            try {
                Map<String, String> form = new LinkedHashMap<>();
                StandinServer.parseForm(StandinServer.read(exchange.getRequestBody()), form);
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    String key = e.getKey();
                    if (!key.equals("sign") && !key.equals("boom_message") && !key.equals("data") && !e.getValue().isEmpty()) {
                        signed.append(key).append('=').append(e.getValue()).append('&');
                    }
                }
                signed.setLength(Math.max(0, signed.length() - 1));
                boolean ok = StandinServer.md5(signed + "YOUR_SIGN_KEY").equals(form.get("sign"));
                if (ok) {
                    EVENTS.add(form);
                }
                JSONObject answer = new JSONObject().put("code", ok ? 0 : 1001).put("msg", ok ? "ok" : "sign error");
                StandinServer.send(exchange, 200, answer.toString());
            } catch (Exception e) {
                StandinServer.send(exchange, 500, String.valueOf(e));
            }
        });
        server.route("/sdk/zht_update", params -> new JSONObject().put("code", 0).put("msg", "ok")
                .put("agent_id", params.get("agent_id")).put("site_id", params.get("site_id")));
    }
}
