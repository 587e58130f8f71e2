/*
 * Callback pair reporting a request's result or error message as strings.
 */
package app.api

interface ResultCallback {
    fun onSuccess(result: String)
    fun onFailure(errorMsg: String)
}
