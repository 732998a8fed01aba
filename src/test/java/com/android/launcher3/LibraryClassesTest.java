/*
 * Plain JUnit checks, with no Robolectric, on small classes that plug into libraries. They cover a
 * Glide cache strategy set, a JSON scale-pair reader, an array value handler, a nano protobuf
 * settings message, a Dynamite version selector, a measurement task, a coroutine element cast and
 * a user record value type. Inputs are built directly, and stub callbacks record the calls
 * wherever behaviour flows through an interface.
 */
package com.android.launcher3;

import static org.junit.Assert.*;

import android.content.Context;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.gson.stream.JsonReader;
import com.google.protobuf.nano.MessageNano;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import org.junit.Test;

public class LibraryClassesTest {

    @Test
    public void cacheStrategyPolicies() {
        // For REMOTE_ONLY, only remote data counts as cacheable source. A transformed result is
        // encode-cacheable from the data disk cache only when the first flag is true, and from a
        // local source even when it is false. It is never encode-cacheable for the SOURCE strategy
        // or for a remote source.
        CacheStrategy r = CacheStrategy.REMOTE_ONLY;
        assertTrue(r.isSourceCacheable(DataSource.REMOTE));
        assertFalse(r.isSourceCacheable(DataSource.LOCAL));
        assertTrue(r.isEncodeCacheable(true, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(r.isEncodeCacheable(false, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertTrue(r.isEncodeCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertFalse(r.isEncodeCacheable(true, DataSource.LOCAL, EncodeStrategy.SOURCE));
        assertFalse(r.isEncodeCacheable(true, DataSource.REMOTE, EncodeStrategy.TRANSFORMED));
        assertTrue(r.isDataCacheable() && r.isMemoryCacheable());
        // DATA_ONLY accepts local and remote sources, refuses memory and disk-cache sources, and
        // reports no data or encode caching, but memory caching stays on.
        CacheStrategy d = CacheStrategy.DATA_ONLY;
        assertTrue(d.isSourceCacheable(DataSource.LOCAL) && d.isSourceCacheable(DataSource.REMOTE));
        assertFalse(d.isSourceCacheable(DataSource.MEMORY_CACHE) || d.isSourceCacheable(DataSource.DATA_DISK_CACHE));
        assertFalse(d.isDataCacheable() || d.isEncodeCacheable(true, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertTrue(d.isMemoryCacheable());
        // NONE turns off every kind of caching checked here.
        CacheStrategy n = CacheStrategy.NONE;
        assertFalse(n.isSourceCacheable(DataSource.REMOTE) || n.isEncodeCacheable(true, DataSource.LOCAL, EncodeStrategy.TRANSFORMED)
                || n.isDataCacheable() || n.isMemoryCacheable());
    }

    @Test
    public void scalePairReaderScalesPercentagesAndSkipsExtras() throws Exception {
        // Each of the first two numbers is read as a percentage of the scale argument: 50 of 2
        // gives 1 and 100 of 2 gives 2. The third element, 7, is skipped, and reading ends past
        // the array, so the next name is "x".
        JsonReader r = new JsonReader(new StringReader("{\"s\":[50,100,7],\"x\":1}"));
        r.beginObject();
        r.nextName();
        ScalePair p = (ScalePair) ScalePairReader.INSTANCE.read(r, 2f);
        assertEquals(1f, p.scaleX, 1e-6f);
        assertEquals(2f, p.scaleY, 1e-6f);
        assertEquals("x", r.nextName());
        // Here the caller has already opened the array, so read leaves its end for the caller to
        // close. The values are 25 of 4, giving 1, and 75 of 4, giving 3, and 9 is skipped.
        r = new JsonReader(new StringReader("[25,75,9]"));
        r.beginArray();
        p = (ScalePair) ScalePairReader.INSTANCE.read(r, 4f);
        assertEquals(1f, p.scaleX, 1e-6f);
        assertEquals(3f, p.scaleY, 1e-6f);
        r.endArray();
    }

    @Test
    public void arrayValueHandlerWritesEachElement() {
        ValueTarget target = new ValueTarget() {};
        List<Object> got = new ArrayList<>();
        ArrayValueHandler h = new ArrayValueHandler(new ValueHandler<Object>() {
            @Override
            public void write(ValueTarget t, Object v) {
                assertSame(target, t);
                got.add(v);
            }
        });
        // Each int element reaches the inner handler as a boxed Integer. A null array writes
        // nothing, and a value that is not an array throws IllegalArgumentException.
        h.write(target, new int[] {1, 2, 3});
        h.write(target, null);
        assertEquals(List.of(1, 2, 3), got);
        assertThrows(IllegalArgumentException.class, () -> h.write(target, "x"));
    }

    @Test
    public void settingsMessageWritesNonDefaultFieldsAndRoundTrips() throws Exception {
        SettingsMessage m = new SettingsMessage();
        // A new message with only default values encodes to zero bytes, so fields left at their
        // defaults are not written.
        assertEquals(0, MessageNano.toByteArray(m).length);
        m.primaryValue = 1;
        m.primaryFlag = true;
        assertArrayEquals(new byte[] {8, 1, 40, 1}, MessageNano.toByteArray(m));
        m = new SettingsMessage();
        m.secondaryValue = -1;
        m.secondaryFlag = true;
        m.quaternaryValue = 300;
        // The expected bytes fix each field's number, order and encoding, so changing any field's
        // number or type breaks this assertion.
        assertArrayEquals(new byte[] {16, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 32, (byte) 0xac, 2, 48, 1},
                MessageNano.toByteArray(m));
        m.primaryValue = 2;
        m.tertiaryValue = 3;
        m.primaryFlag = true;
        byte[] all = MessageNano.toByteArray(m);
        // Decoding and then re-encoding gives the same bytes, so every field that is written is
        // also read back.
        assertArrayEquals(all, MessageNano.toByteArray(MessageNano.mergeFrom(new SettingsMessage(), all)));
        assertEquals(3, MessageNano.mergeFrom(new SettingsMessage(), new byte[] {56, 5, 8, 3}).primaryValue);
    }

    @Test
    public void dynamiteSelectorPrefersLocalThenRemote() throws Exception {
        int[] remoteCalls = {0};
        // With a local version of 3, the result keeps local 3 with zzit at -1 and never asks for
        // the remote version. With local 0 and remote 5, it takes the remote 5 with zzit at 1.
        // When both are 0, zzit is 0. Only the last two selections make remote calls, which gives
        // the count of 2.
        DynamiteModule.VersionPolicy.zzb r = select(3, 5, remoteCalls);
        assertEquals(3, r.zzir);
        assertEquals(-1, r.zzit);
        assertEquals(0, remoteCalls[0]);
        r = select(0, 5, remoteCalls);
        assertEquals(5, r.zzis);
        assertEquals(1, r.zzit);
        assertEquals(0, select(0, 0, remoteCalls).zzit);
        assertEquals(2, remoteCalls[0]);
    }

    /**
     * The stub answers only for the name "mod" and otherwise returns -9. Its remote answer is the
     * real version only when forceStaging is true, and it counts each remote call in the shared
     * array.
     */
    private static DynamiteModule.VersionPolicy.zzb select(int local, int remote, int[] remoteCalls) throws Exception {
        return new DynamiteVersionSelector().zza(null, "mod", new DynamiteModule.VersionPolicy.zza() {
            @Override
            public int getLocalVersion(Context c, String s) {
                return "mod".equals(s) ? local : -9;
            }

            @Override
            public int zza(Context c, String s, boolean forceStaging) {
                remoteCalls[0]++;
                return "mod".equals(s) && forceStaging ? remote : -9;
            }
        });
    }

    @Test
    public void userPropertyTaskAsksServiceOrAnswersNull() {
        List<Object> calls = new ArrayList<>();
        ResultCallback cb = calls::add;
        // The client stub records the id and callback it receives. run must pass "app" and cb, and
        // onFailure must call cb with null.
        UserPropertyTask task = new UserPropertyTask(new MeasurementClient((id, c) -> calls.addAll(List.of(id, c))), "app", cb);
        task.run();
        assertEquals(List.of("app", cb), calls);
        task.onFailure();
        assertEquals(Arrays.asList("app", cb, null), calls);
    }

    @Test
    public void elementCastFunctionPassesOnlyKeyedElements() {
        // invoke returns the element itself only when it implements KeyedElement. An element with
        // the same key that lacks the interface gives null.
        CoroutineContext.Key<CoroutineContext.Element> key = new CoroutineContext.Key<>() {};
        class Keyed extends AbstractCoroutineContextElement implements KeyedElement {
            Keyed() {
                super(key);
            }
        }
        Keyed keyed = new Keyed();
        assertSame(keyed, ElementCastFunction.INSTANCE.invoke(keyed));
        assertNull(ElementCastFunction.INSTANCE.invoke(new AbstractCoroutineContextElement(key) {}));
    }

    @Test
    public void userRecordValueIdentity() {
        UserRecord a = new UserRecord("a");
        // Equality depends only on the identifier, and a plain String is never equal. The hash is
        // fixed at 999970, so any change to the hash formula breaks this test.
        assertEquals("User{identifier=a}", a.toString());
        assertEquals(new UserRecord("a"), a);
        assertNotEquals(new UserRecord("b"), a);
        assertFalse(a.equals("a"));
        assertEquals(999970, a.hashCode());
    }
}
