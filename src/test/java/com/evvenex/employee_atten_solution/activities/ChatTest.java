/*
 * Exercises the two chat screens. From EMP001's dashboard, the single active-member row opens
 * ChatDetailsNew through an Intent. There, blank input is not sent, a sent message appears and the
 * field clears, and a reopened screen shows the history without copies. The older ChatDetails
 * screen takes its partner from the static UserDetails.chatWith and shows a sent message under
 * today's date.
 */
package com.evvenex.employee_atten_solution.activities;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvenex.employee_atten_solution.AppTestBase;
import com.evvenex.employee_atten_solution.R;
import com.evvenex.employee_atten_solution.utils.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatTest extends AppTestBase {

    @Test
    public void memberOpensChatAndSentMessageShows() {
        loginAs("EMP002", "rahul@123");
        // EMP002 logs in first so that EMP001's dashboard lists that one active member.
        loginAs("EMP001", "anita@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView members = dashboard.findViewById(R.id.rv_active_member);
        settle(() -> members.getChildCount() == 1);
        click(members.getChildAt(0), R.id.ll_main);
        // The intent is kept and reused to open the chat twice.
        Intent intent = nextStarted(dashboard);
        assertEquals(ChatDetailsNew.class.getName(), intent.getComponent().getClassName());

        ActivityController<ChatDetailsNew> shown = Robolectric.buildActivity(ChatDetailsNew.class, intent).setup();
        ChatDetailsNew chat = shown.get();
        assertEquals("Rahul Verma", text(chat, R.id.tv_name));
        // Spaces only: this send has to add nothing, since the list later holds just the real
        // message.
        type(chat, R.id.et_comments, "   ");
        click(chat.getWindow().getDecorView(), R.id.img_send);
        type(chat, R.id.et_comments, "Hello Rahul");
        click(chat.getWindow().getDecorView(), R.id.img_send);
        RecyclerView messages = chat.findViewById(R.id.rv_chat_details);
        settle(() -> messages.getChildCount() > 0);
        assertEquals(List.of("Hello Rahul"), texts(messages, R.id.tv_message));
        assertEquals("", text(chat, R.id.et_comments));

        // closed and opened again: the closed screen takes no more messages
        shown.pause().stop().destroy();
        // Same intent, new screen: its list has to show the first message once plus the new one,
        // and comparing the exact list rules out duplicates from the destroyed screen.
        ChatDetailsNew again = Robolectric.buildActivity(ChatDetailsNew.class, intent).setup().get();
        type(again, R.id.et_comments, "Are you in?");
        click(again.getWindow().getDecorView(), R.id.img_send);
        RecyclerView shownAgain = again.findViewById(R.id.rv_chat_details);
        settle(() -> texts(shownAgain, R.id.tv_message).contains("Are you in?"));
        assertEquals(List.of("Hello Rahul", "Are you in?"), texts(shownAgain, R.id.tv_message));
    }

    @Test
    public void olderChatScreenShowsSentMessage() {
        loginAs("EMP001", "anita@123");
        // Set before the screen is built, as this screen is given no intent.
        UserDetails.chatWith = "Priya Nair";
        ChatDetails chat = Robolectric.buildActivity(ChatDetails.class).setup().get();
        type(chat, R.id.et_comments, "Hello Priya");
        click(chat.getWindow().getDecorView(), R.id.img_send);
        LinearLayout messages = chat.findViewById(R.id.layout1);
        settle(() -> messages.getChildCount() == 1);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Each message view shows today's date as dd-MM-yyyy, a newline, then the text.
        assertEquals(today + "\nHello Priya", ((TextView) messages.getChildAt(0)).getText().toString());
    }
}
