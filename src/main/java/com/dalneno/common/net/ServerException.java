/*
 * Checked exception with two forms. The (code, errorString) constructor marks a server error,
 * which toString renders as code:<code>,message:<detail>, e.g. code:500,message:500. The other
 * constructors keep code at -200 and detail at its empty default, which getMessage and toString
 * then return.
 */
package com.dalneno.common.net;

public class ServerException extends Exception {

    private int code = -200;
    private String detail = "";
    private boolean isServerError = false;

    public ServerException() {
        super("network exception...");
    }

    public ServerException(int code, String errorString) {
        this.code = code;
        this.detail = errorString;
        isServerError = true;
    }

    public ServerException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String getMessage() {
        return detail;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (isServerError) {
            stringBuffer.append("code:");
            stringBuffer.append(String.valueOf(code));
            stringBuffer.append(",message:");
            stringBuffer.append(String.valueOf(detail));
        } else {
            stringBuffer.append(getMessage());
        }

        return stringBuffer.toString();
    }
}
