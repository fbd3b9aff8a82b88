/*
 * Stand-in for the ad service's request (com.google.ads.AdRequest): it carries nothing and is
 * never sent.
 */
package com.google.ads;

public class AdRequest {
}
