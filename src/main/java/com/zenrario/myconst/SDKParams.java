package com.zenrario.myconst;

import java.util.ArrayList;
import java.util.List;

/**
 * A JavaScript function name and its parameters, added as alternating names and values. The
 * values are expected to be URL-encoded already.
 */
public class SDKParams {
    private String _javaScript = null;
    private List<String> _params = new ArrayList<String>();

    public SDKParams(String javaScript) {
        _javaScript = javaScript;
    }

    public void AddParams(String param) {
        _params.add(param);
    }

    public String GetJavaScript() {
        return _javaScript;
    }

    /**
     * One JavaScript string argument holding the pairs as a query string: 'name=value&name=value'.
     */
    public String GetJavaScriptParams() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < _params.size(); i += 2) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(_params.get(i)).append('=').append(_params.get(i + 1));
        }
        return "'" + query + "'";
    }
}
