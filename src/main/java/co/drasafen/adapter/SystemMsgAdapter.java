/*
 * Shows a list of chat messages as rows inflated from item_sys_msg, putting each on the left or
 * right side by its from-user flag. The base adapter's createViewHolder and bindView hooks pass
 * straight to the typed methods here, and setMessages swaps the list and refreshes.
 */
package co.drasafen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import co.drasafen.R;
import co.drasafen.adapter.holder.ChatMessageViewHolder;
import co.drasafen.adapter.holder.ViewHolder;
import co.drasafen.bean.ChatBean;
import co.drasafen.util.ImageUtil;
import co.drasafen.util.UserPrefs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SystemMsgAdapter extends ViewHolderAdapter{
    private Activity activity;
    private List<ChatBean> messages;

    public SystemMsgAdapter(Activity activity, List<ChatBean> messages){
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return createSystemMsgHolder(position, parent);
    }

    public ChatMessageViewHolder createSystemMsgHolder(int position, ViewGroup parent) {
        View layout = View.inflate(activity, R.layout.item_sys_msg, null);
        return new ChatMessageViewHolder(layout);
    }

    @Override
    public void bindView(int position, ViewHolder holder) {
        // The cast relies on holders coming from createViewHolder, which always builds a
        // ChatMessageViewHolder.
        bindSystemMsg(position, (ChatMessageViewHolder)holder);
    }

    public void bindSystemMsg(int position,  ChatMessageViewHolder holder) {
        ChatBean bean = messages.get(position);

        // A value of 0 puts the message on the left; any other value, such as 1, shows the right
        // layout.
        if(bean.getIsFromUser()==0) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
        }
        else {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
        }

        // the right side always shows the current user's icon
        ImageLoader.getInstance().displayImage(ImageUtil.getPlayableUrl(UserPrefs.getUserInfo().getUser().getUserIcon()), holder.rightIcon, ImageUtil.buildDisplayOptions(R.mipmap.icon1));
        holder.rightContent.setText(bean.getContent());

        // Both sides get the same text, so it shows whichever side was made visible above.
        holder.leftContent.setText(bean.getContent());
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Keeps the given list by reference and then rebinds every row.
     */
    public void setMessages(List<ChatBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }
}
