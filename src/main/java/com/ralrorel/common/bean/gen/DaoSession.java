package com.ralrorel.common.bean.gen;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.StreamSettings;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Builds a per-session DaoConfig for each of the two DAOs from the master's map, gives each config
 * an identity scope of the requested type, then creates the two DAOs and registers them under
 * their entity classes so the base session can route generic entity calls. The DAO fields are
 * final, so the getters return the same instances for the whole session. clear empties only the
 * in-memory identity scopes and leaves the database rows untouched.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig KeyboardPlanIndexDaoConfig;
    private final DaoConfig StreamSettingsDaoConfig;

    private final KeyboardPlanIndexDao KeyboardPlanIndexDao;
    private final StreamSettingsDao StreamSettingsDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The session builds its own DaoConfig from the master's entry, so each session's identity
        // scope is kept separate from the scopes of other sessions.
        KeyboardPlanIndexDaoConfig = new DaoConfig(daoConfigMap.get(KeyboardPlanIndexDao.class));
        KeyboardPlanIndexDaoConfig.initIdentityScope(type);

        StreamSettingsDaoConfig = new DaoConfig(daoConfigMap.get(StreamSettingsDao.class));
        StreamSettingsDaoConfig.initIdentityScope(type);

        // The DAOs are created only after both configs have their scopes initialised, so each DAO
        // starts with its cache in place.
        KeyboardPlanIndexDao = new KeyboardPlanIndexDao(KeyboardPlanIndexDaoConfig, this);
        StreamSettingsDao = new StreamSettingsDao(StreamSettingsDaoConfig, this);

        // The key is the entity class, which lets base-session calls such as insert(entity) find
        // the matching DAO.
        registerDao(KeyboardPlanIndex.class, KeyboardPlanIndexDao);
        registerDao(StreamSettings.class, StreamSettingsDao);
    }
    
    public void clear() {
        // A scope can be null, for example with IdentityScopeType.None, so it is checked before
        // clearing.
        if (KeyboardPlanIndexDaoConfig.getIdentityScope() != null) {
            KeyboardPlanIndexDaoConfig.getIdentityScope().clear();
        }
        if (StreamSettingsDaoConfig.getIdentityScope() != null) {
            StreamSettingsDaoConfig.getIdentityScope().clear();
        }
    }

    public KeyboardPlanIndexDao getKeyboardPlanIndexDao() {
        return KeyboardPlanIndexDao;
    }

    public StreamSettingsDao getStreamSettingsDao() {
        return StreamSettingsDao;
    }

}
