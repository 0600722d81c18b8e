package com.dallavan.baselib.network.model;

/**
 * A parsed server reply. status: 0 no body, 1 success, 2 unparsable, 3 server error, 4 relogin,
 * -6 special code. code is the server's "code" (-88 when missing); data and properties are the raw
 * JSON text of those fields.
 */
public class ApiResponse {
    public int status;
    public int code;
    public String msg;
    /**
     * Raw JSON text rather than a parsed object, so each caller parses it into its own type.
     */
    public String data;
    public String properties;
}
