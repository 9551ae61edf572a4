/*
 * Empty final class with no members; nothing reads from it.
 */
package com.prinenor.loveplaza;

public final class AppConstants {}
