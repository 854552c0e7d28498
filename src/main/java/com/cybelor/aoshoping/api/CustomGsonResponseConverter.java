/*
 * Retrofit response converter that reads the body as JSON. When status is not 1, it lets the
 * adapter parse only status, msg and code, so failures map to the same type without their data.
 * Otherwise the full body is parsed.
 */
package com.cybelor.aoshoping.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class CustomGsonResponseConverter<T> implements Converter<ResponseBody, T> {

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  CustomGsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    try {
      //获取返回的数据json
      String responseJson = value.string();
      //解析json信息
      JSONObject jsonObject = new JSONObject(responseJson);
      //状态码
      int status = jsonObject.optInt("status");
      //错误信息
      String msg = jsonObject.optString("msg");
      //错误码，没有时为0
      int code = jsonObject.has("code") ? jsonObject.optInt("code") : 0;
      //状态不是1时只保留状态、错误信息和错误码
      if (status != 1) {
        // For example, {"status":0,"msg":"x","data":{}} is parsed as
        // {"status":0,"msg":"x","code":0}.
        JSONObject errJsonObj = new JSONObject();
        errJsonObj.put("status", status);
        errJsonObj.put("msg", msg);
        errJsonObj.put("code", code);
        return adapter.fromJson(errJsonObj.toString());
      }

      //正常返回，解析完整数据
      return adapter.fromJson(responseJson);
    } catch (Exception e) {
      // Malformed JSON or read errors surface unchecked, keeping only the message.
      throw new RuntimeException(e.getMessage());
    } finally {
      // Closes the body on every path.
      value.close();
    }
  }
}
