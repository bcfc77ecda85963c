// Stand-in for the image-loading library's task that starts a load on the main thread (shrunk name i).
package c.c.a;

public class i implements Runnable {
    private final j request;
    private final c.c.a.s.c_2 target;

    public i(j request, c.c.a.s.c_2 target) {
        this.request = request;
        this.target = target;
    }

    @Override
    public void run() {
        request.c(target, target);
    }
}
