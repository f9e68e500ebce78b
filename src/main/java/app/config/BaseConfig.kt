package app.config

/**
 * The base that DefaultConfig extends; no file declared it and no caller uses more than its
 * no-argument constructor, so it holds nothing.
 */
open class BaseConfig
