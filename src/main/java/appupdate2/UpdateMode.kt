package appupdate2

/** How an update is offered: flexible (NON_BLOCKING), immediate (BLOCKING), or only through the store. */
enum class UpdateMode {
    NON_BLOCKING,
    BLOCKING,
    APP_STORE
}
