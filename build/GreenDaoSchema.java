/*
 * Declares the app's local database at build time and generates its entity classes, DAOs,
 * DaoMaster and DaoSession from it. BaseApplication opens that database, and ConversationActivity
 * writes MessageListDao rows through the session's messageListDaoDao.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * Build-time greenDAO schema: writes the entities FocusUserDao and MessageListDao with their DAOs,
 * DaoMaster and DaoSession into the folder given as the first argument.
 */
public class GreenDaoSchema {
    public static void main(String[] args) throws Exception {
        // Schema version 1; the generated classes land in the app's data package, which
        // BaseApplication and ConversationActivity import.
        Schema schema = new Schema(1, "com.selrono.ochentayocho.data");

        Entity focusUser = schema.addEntity("FocusUserDao");
        // With autoincrement, inserting an entity whose id is null assigns the next key, which
        // ConversationActivity keeps as messageId.
        focusUser.addIdProperty().autoincrement();
        focusUser.addLongProperty("userId").notNull();
        focusUser.addStringProperty("nick");
        focusUser.addStringProperty("face");
        focusUser.addStringProperty("sign");
        focusUser.addIntProperty("sex").notNull();
        focusUser.addIntProperty("age").notNull();
        focusUser.addStringProperty("constellation");
        focusUser.addStringProperty("city");

        Entity messageList = schema.addEntity("MessageListDao");
        messageList.addIdProperty().autoincrement();
        messageList.addLongProperty("toUserId").notNull();
        messageList.addStringProperty("toUserName");
        messageList.addStringProperty("toUserFace");
        messageList.addStringProperty("lastMessage");
        messageList.addLongProperty("time").notNull();

        // args[0] must be the output folder; with no argument this throws before anything is
        // generated.
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
