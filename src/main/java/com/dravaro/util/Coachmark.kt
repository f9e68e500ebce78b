/*
 * Declares an empty singleton object with no members.
 */
package com.dravaro.util

object Coachmark
