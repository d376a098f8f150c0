package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Narrows the return types of the base builders to bv1 and this class, so chained calls keep the
 * custom types.
 */
public class CustomGlideRequests extends ng4 {

    public CustomGlideRequests(com.bumptech.glide.a_2 glide,
                               dt2 lifecycle,
                               og4 requestManagerTreeNode,
                               Context context
    ) {
        super(glide, lifecycle, requestManagerTreeNode, context);

    }

    @Override
    public void A(pg4 requestOptions) {
        // Options that are not av1 are wrapped into one first.
        if (requestOptions instanceof av1) {
            super.A(requestOptions);
        } else {
            super.A(new av1().a(requestOptions));
        }
    }

    @Override
    public CustomGlideRequests g(mg4 requestListener) {
        return (CustomGlideRequests) super.g(requestListener);
    }


    @Override
    public bv1 h(Class resourceClass) {
        // Every typed builder created here is a bv1.
        return new bv1(b, this, resourceClass, c);
    }

    @Override
    public bv1 k() {
        return (bv1) super.k();
    }

    @Override
    public bv1 l() {
        return (bv1) super.l();
    }

    @Override
    public bv1 m() {
        return (bv1) super.m();
    }

    /**
     * Exposes o under a readable name and casts its result to bv1.
     */
    public bv1 asFile() {
        return (bv1) super.o();
    }

    /**
     * Exposes s under a readable name and casts its result to bv1.
     */
    public bv1 loadUri(Uri uri) {
        return (bv1) super.s(uri);
    }

    @Override
    public bv1 t(Integer resourceId) {
        return (bv1) super.t(resourceId);
    }

    @Override
    public bv1 u(Object model) {
        return (bv1) super.u(model);
    }

    @Override
    public bv1 v(String model) {
        return (bv1) super.v(model);
    }
}
