/*
 * Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout), written for this project because
 * the library is not served by any reachable registry. It is NOT the FlycoTabLayout library.
 */
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and the icons shown when it is selected or not.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
