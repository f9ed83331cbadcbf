/*
 * One-method contract; RequestBusiness implements it and reports any failure as ServerException.
 */
package com.dalneno.common.net;

public interface RequestClient {

    public String request(ProtocolWrapper protocolWrapper) throws ServerException;
}
