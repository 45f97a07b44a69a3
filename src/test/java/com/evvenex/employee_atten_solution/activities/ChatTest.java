package com.evvenex.employee_atten_solution.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatTest extends AppTestBase {

    @Test
    public void memberOpensChatAndSentMessageShows() {
        loginAs("EMP002", "rahul@123");
        loginAs("EMP001", "anita@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView members = dashboard.findViewById(R.id.rv_active_member);
        settle(() -> members.getChildCount() == 1);
        click(members.getChildAt(0), R.id.ll_main);
        Intent intent = nextStarted(dashboard);
        assertEquals(ChatDetailsNew.class.getName(), intent.getComponent().getClassName());

        ChatDetailsNew chat = Robolectric.buildActivity(ChatDetailsNew.class, intent).setup().get();
        assertEquals("Rahul Verma", text(chat, R.id.tv_name));
        type(chat, R.id.et_comments, "   ");
        click(chat.getWindow().getDecorView(), R.id.img_send);
        type(chat, R.id.et_comments, "Hello Rahul");
        click(chat.getWindow().getDecorView(), R.id.img_send);
        RecyclerView messages = chat.findViewById(R.id.rv_chat_details);
        settle(() -> messages.getChildCount() > 0);
        assertEquals(List.of("Hello Rahul"), texts(messages, R.id.tv_message));
        assertEquals("", text(chat, R.id.et_comments));
    }
}
