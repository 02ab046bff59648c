/*
 * Stand-in for the app's backend: a failed request, answered as {"err_code": code, "err_msg": message}.
 */
package server;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
