package json.serialize;

import com.rensatec.proguarded.android.keymng.AndroidLogger;
import com.rensatec.proguarded.android.keymng.LogSinkFactory;
import com.rensatec.proguarded.android.keymng.Logger2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The log sink factory of LogManager2: one logcat logger per name. Android log tags are at most
 * 23 characters, so longer names keep their last 23.
 */
public final class DefaultLogSinkFactory implements LogSinkFactory {

    public final ConcurrentMap<String, Logger2> loggers = new ConcurrentHashMap<String, Logger2>();

    @Override
    public Logger2 getLogger(String name) {
        final String tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
        Logger2 logger = loggers.get(tag);
        if (logger == null) {
            final Logger2 created = new AndroidLogger(tag);
            logger = loggers.putIfAbsent(tag, created);
            if (logger == null) {
                logger = created;
            }
        }
        return logger;
    }
}
