// Stand-in for Play services' Status (the result type of a pending call).
package com.google.android.gms.common.api;

public final class Status {
}
