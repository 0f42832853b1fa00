/*
 * Outcome of a route. Instances come only from assemble, which sets status and message. Status
 * starts as PROCESSING and can change later through setStatus, result is attached by setResult,
 * and message has no setter.
 */
package com.dortefen.mobile.middle.mis.base.route;

public final class RouteResponse {

    private RouteStatus status = RouteStatus.PROCESSING;

    private String message;

    private Object result;

    private RouteResponse() {}

    public static RouteResponse assemble(RouteStatus status, String message) {

        final RouteResponse response = new RouteResponse();
        response.status = status;
        response.message = message;

        return response;
    }

    public RouteStatus getStatus() {
        return status;
    }

    public void setStatus(RouteStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
