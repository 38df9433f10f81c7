package syretor.com.librarybase.network.request;

import com.chen.librarynetwork.request.RequestBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import syretor.com.librarybase.UserInfo;
import syretor.com.librarybase.utils.Md5Utils;

/**
 * One request's form fields (apiParams: what was put) and headers (apiSign: the user's token, a
 * timestamp and a sign over both). Both maps are made when read, so every put must come first.
 * A null value is sent as "".
 */
public class NetRequest implements RequestBuilder {
    /**
     * Keeps the put order for the form; putting a key again replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> sign = new LinkedHashMap<>();

    public NetRequest put(String key, String value) {
        // Null becomes "", so it is both sent and signed as empty.
        params.put(key, value == null ? "" : value);
        return this;
    }

    @Override
    public void defaultDate() {
        String token = UserInfo.Companion.getInstance().getToken();
        sign.put("token", token == null ? "" : token);
        sign.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        // The keys are sorted, so the sign does not depend on put order. With b=2 and a=1 at
        // timestamp 1000, the text is "a=1&b=2&timestamp=1000".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The token goes in the headers but is not part of the signed text.
        text.append("timestamp=").append(sign.get("timestamp"));
        sign.put("sign", Md5Utils.INSTANCE.getMD5Str(text.toString()));
    }

    @Override
    public Map<String, String> getRequestMap() {
        return params;
    }

    @Override
    public Map<String, String> getSign() {
        // Each call makes a fresh timestamp and sign, so it must come after every put.
        defaultDate();
        return sign;
    }

    public Map<String, String> getApiParams() {
        return getRequestMap();
    }

    public Map<String, String> getApiSign() {
        return getSign();
    }
}
