/*
 * Holds one command outcome: a status code and the parsed reply, which default to Error_Unknown
 * and an empty JSON object.
 */
package com.lormenia.sdk;

import org.json.JSONObject;

class FCodesCmdResult {
    protected int result;
    protected JSONObject jsonObj;

    protected FCodesCmdResult() {
        result = FCodesStatus.Error_Unknown;
        jsonObj = new JSONObject();
    }

    protected FCodesCmdResult(int result, JSONObject jsonObj) {
        this.result = result;
        this.jsonObj = jsonObj;
    }
}
