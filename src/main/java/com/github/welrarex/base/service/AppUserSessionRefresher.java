/*
 * Takes a UserProfile and returns the refreshed profile for the user's session.
 */
package com.github.welrarex.base.service;

import com.github.welrarex.base.domain.UserProfile;

public interface AppUserSessionRefresher {

    UserProfile refreshUserSession(UserProfile userProfile);
}
