/*
 * Stand-in for the old AdMob SDK's ad view, which no registry reachable here serves. Main only
 * declares a field of this type; no ad is shown.
 */
package com.google.ads;

public class AdView {
}
