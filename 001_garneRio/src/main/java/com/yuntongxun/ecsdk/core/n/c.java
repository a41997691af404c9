/*
 * Handles a surface-holder change for its owner: it logs the change, then, while holding the
 * owner's lock h, runs an owner step, stores the new holder in m and calls a(p, q, r).
 */
package com.yuntongxun.ecsdk.core.n;

import android.view.SurfaceHolder;

final class c implements a {
    final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public final void a(SurfaceHolder holder) {
        com.yuntongxun.ecsdk.core.d.c.d(b.c_3, "onSurfaceHolderChanged");
        this.a.h.lock();
        b.access$6900(this.a);
        this.a.m = holder;
        this.a.a(this.a.p, this.a.q, this.a.r);
        this.a.h.unlock();
    }
}
