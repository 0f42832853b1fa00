/*
 * Turns a NetError into a thrown exception by mapping each subtype to ApiException,
 * HttpStatusException or ParseException, while unknown throwables go through wrapOrThrow.
 */
package com.valmevio.wbnetwork.exception

class DefaultExceptionHandler : IExceptionHandler {
    /**
     * Every branch throws; UnKnowError throws its throwable, wrapped when it is a checked exception.
     */
    override fun throwIfFatal(type: NetError) {
        when(type){
            is NetError.ApiError -> throw  ApiException(type.code,type.message)
            is NetError.HttpError -> throw HttpStatusException(type.code,type.message)
            is NetError.ParseError -> throw  ParseException("-201","parse data failure",type.throwable)
            is NetError.UnKnowError -> throw wrapOrThrow(type.throwable)
            else -> throw RuntimeException("失败")
        }
    }

    /**
     * Errors are rethrown at once and runtime exceptions are returned unchanged. Checked
     * exceptions come back wrapped in a RuntimeException for the caller to throw.
     */
    override fun wrapOrThrow(error: Throwable): RuntimeException {
        if (error is Error) {
            throw error
        } else if (error is RuntimeException) {
            return error
        }
        return RuntimeException(error)
    }
}
