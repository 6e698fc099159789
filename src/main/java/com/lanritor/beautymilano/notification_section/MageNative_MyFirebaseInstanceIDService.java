/*
 * Declares an empty class with no fields or methods.
 */
package com.lanritor.beautymilano.notification_section;

public class MageNative_MyFirebaseInstanceIDService {
}
