/*
 * Sends a protocol request through a RequestBusiness client and turns the JSON reply into a
 * ResponseInfo. requestInfo returns only successful responses and throws ServerException
 * otherwise; requestResult builds on it to hand back just the result string.
 */
package net.bravidor.common.base;

import com.dalneno.common.business.RequestBusiness;
import com.dalneno.common.net.ProtocolWrapper;
import com.dalneno.common.net.RequestClient;
import com.dalneno.common.net.ServerException;

import net.bravidor.common.bean.ResponseInfo;

import org.json.JSONException;

public class BaseRequestBusiness {

  private RequestClient requestClient = new RequestBusiness();

  /**
   * 
   * 执行请求并返回Result结果
   * 
   * @param requestInfo
   *          请求信息
   * @return Result
   * @throws ServerException
   *           服务端异常
   * @throws JSONException
   *           JSON解析异常
   */
  public String requestResult(ProtocolWrapper requestInfo) throws ServerException, JSONException {
    // Follows the same contract as requestInfo: a failed reply throws rather than returning a
    // result.
    return this.requestInfo(requestInfo).getResult();
  }

  /**
   * 
   * 执行请求并返回ResponseInfo信息
   * 
   * @param requestInfo
   *          请求信息
   * @return ResponseInfo
   * @throws ServerException
   *           服务端异常
   * @throws JSONException
   *           JSON解析异常
   */
  public ResponseInfo requestInfo(ProtocolWrapper requestInfo) throws ServerException, JSONException {
    String responseJson = this.requestClient.request(requestInfo);
    ResponseInfo responseInfo = new ResponseInfo(responseJson);
    if (null != responseInfo && responseInfo.isSuccess()) {
      return responseInfo;
    } else {
      switch (responseInfo.getCode()) {
        case 403:
          break;
        default:
          break;
      }
    }
    // Any unsuccessful reply ends here with the server's code and message, so callers never see a
    // failed ResponseInfo.
    throw new ServerException(responseInfo.getCode(), responseInfo.getMessage());
  }
}
