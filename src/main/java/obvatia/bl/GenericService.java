/*
 * Gives services the current session, text bundles and create, store, load and list for any
 * PersistentObject. Each persistence call first looks up the delegate for the object's class in
 * PersistenceDelegate and passes the work to it. genericLoadInfo builds an empty instance by
 * reflection with the id already set, then has the delegate fill that same object in place before
 * returning it.
 */
package obvatia.bl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Base of the services: the current session, the texts and CRUD on any persistent object through its delegate.
 */
public abstract class GenericService {

    /**
     * The session is asked for on every call, not cached, so a service always gets whichever
     * session AppServer reports as current at that moment.
     */
    protected Session getSession() {
        return AppServer.getCurrentSession();
    }

    /**
     * The bundle is named after the runtime subclass, so LogProcessJob, for example, reads the
     * bundle "LogProcessJob".
     */
    protected ABSResourceBundle getResourceBundle() {
        return ABSResourceBundle.getBundle(getClass().getSimpleName());
    }

    protected ABSResourceBundle getResourceBundle(String name) {
        return ABSResourceBundle.getBundle(name);
    }

    /**
     * The delegate is chosen by the object's runtime class, so a subclass instance goes to the
     * subclass's delegate, not the declared type's.
     */
    public <T extends PersistentObject> long genericCreate(T obj) throws ServerArchipelException {
        return PersistenceDelegate.<T>getPersistenceDelegateByPO(obj.getClass()).create(obj);
    }

    public <T extends PersistentObject> void genericStore(T obj) throws ServerArchipelException {
        PersistenceDelegate.<T>getPersistenceDelegateByPO(obj.getClass()).store(obj);
    }

    /** Loads the object of the class with the id. */
    public <T extends PersistentObject> T genericLoadInfo(long id, Class<T> poClass) throws ServerArchipelException {
        // The id is set before loadInfo so the delegate knows which row to read into the object.
        T obj = newInstance(poClass, id);
        PersistenceDelegate.<T>getPersistenceDelegateByPO(poClass).loadInfo(obj);
        return obj;
    }

    public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> poClass) throws ServerArchipelException {
        return PersistenceDelegate.<T>getPersistenceDelegateByPO(poClass).getCollection(sc);
    }

    /** A new object of the class with the id, through its constructor (long id), else its constructor (). */
    private static <T extends PersistentObject> T newInstance(Class<T> poClass, long id) throws ServerArchipelException {
        try {
            try {
                // getConstructor sees only public constructors, so a non-public (long id)
                // constructor falls through to the no-argument path.
                return poClass.getConstructor(long.class).newInstance(id);
            } catch (NoSuchMethodException e) {
                // getDeclaredConstructor finds a no-argument constructor of any access, and
                // setAccessible lets even a private one be called. The id is then set afterwards.
                Constructor<T> constructor = poClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T obj = constructor.newInstance();
                obj.setID(id);
                return obj;
            }
        } catch (ReflectiveOperationException e) {
            // Lands here when there is no usable constructor, the class is abstract, or a
            // constructor throws.
            throw new ServerArchipelException("Cannot create " + poClass.getName(), e);
        }
    }
}
