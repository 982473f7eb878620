/*
 * A phone application for entering daily expenses against weekly budget envelopes and for viewing
 * each envelope's budgets and spending. Screens and commands are built lazily by getters.
 * `commandAction` routes each command by comparing the current screen and command objects with the
 * stored fields, and hands the data work to `app` and to helper tasks. `startApp` must run first:
 * it creates `app`, which every handler dereferences, and subscribes this MIDlet to the progress
 * log. `notify` then pushes published events into screen items. `displayHistory` is the one piece
 * of shared navigation state and backs the Back commands.
 */
package jalsavel.web4konverta.mobile;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.NewVersionEvent;
import unnamed.EnvelopeLookup;
import unnamed.KeyValueStore;
import unnamed.DateUtil;
import unnamed.AppUtils;
import unnamed.NestedEvent;
import unnamed.PersonListChangedEvent;
import unnamed.StringUtil;
import unnamed.SettingSaver;
import unnamed.OutdatedDeferredUpdateEvent;
import unnamed.Day;
import unnamed.DayEntry;
import unnamed.BigInt;
import unnamed.ExpenseSaveTask;
import unnamed.HttpHeaders;
import unnamed.AccountCredentials;
import unnamed.EventListener;
import unnamed.NamedListener;
import unnamed.NewDeferredUpdateEvent;
import unnamed.NamedItem;
import unnamed.UpdateChecker;
import unnamed.SuccessfulDeferredUpdateEvent;
import unnamed.TextProvider;

public class EnvelopeMIDlet extends MIDlet implements EventListener, CommandListener {

 /**
  * Tells a first start apart from a resume; `pauseApp` sets it and `startApp` clears it at the end
  * of every call.
  */
 private boolean paused = false;
 /**
  * Maps each screen that was switched to onto the screen that was current at that moment, so there
  * is one predecessor per screen. Showing a screen again from somewhere else overwrites its entry.
  * For example, going from the selection form to About stores About to selection, and Back on
  * About then returns to the selection form.
  */
 private Hashtable displayHistory = new Hashtable();
 
 private Command cmdDetailedView;
 private Command cmdPublish;
 private Command cmdShowExpences;
 private Command cmdProcessLogin;
 private Command cmdSave;
 private Command cmdCancel;
 private Command cmdExit;
 private Command cmdAbout;
 private Command cmdBack;
 private Command cmdExitTypeExit;
 private Command cmdRefreshEnvelope;
 private Command cmdShowEnvelopeDetails;
 private Command cmdOk;
 private Command cmdShowTrafficMonitor;
 private Command cmdPublishDeferredUpdates;
 private Form envelopeDetailsForm;
 private Form editAccountForm;
 private TextField accountName;
 private TextField accountPassword;
 private StringItem connectionStatus;
 private Form deferredUpdatesForm;
 private Form selectEnvelopeForm;
 private DateField envelopeDate;
 private ChoiceGroup personChoice;
 private StringItem status;
 private StringItem offlineRecords;
 private TextBox editExpensesBox;
 private Form aboutForm;
 private StringItem aboutText;
 private ImageItem logoAbout;
 private Form envelopeStatsForm;
 private StringItem weeklyBudget;
 private StringItem spentLeftForTheWeek;
 private StringItem dailyBudget;
 private StringItem spentLeftForADay;
 private Alert loginAlert;
 private Form trafficMonitorForm;
 private StringItem incomingTraffic;
 private StringItem totalTraffic;
 private StringItem outgoingTraffic;
 private Image logo;
 /**
  * Null until `startApp` creates it; every command handler and `notify` branch that touches it
  * relies on that order.
  */
 private EnvelopeApp app;

 /**
  * Builds one line for a day: the label is the envelope description (or the raw key) plus the
  * formatted date, with " *" when a deferred entry exists. A non-null `item` replaces
  * `valueDefault` with its own expenses. With `item` null and `valueDefault` empty, for example,
  * the label ends in ":\n" with no star and the text shown is "-".
  */
 private StringItem createEnvelopeItem( final String key, final Date date, final String valueDefault, final DayEntry item ) {
  // When no envelope has this name, the key itself is used as the label.
  final NamedItem person = app.findEnvelopeByName( key );
  final String itemDate = AppUtils.formatDateWithDay( date );
  final String value = ( item == null ) ? valueDefault : item.getExpenses();
  final StringItem si = new StringItem((( person == null ) ? key : person.getDescription()) + " " + itemDate + (( item == null ) ? "" : " *" ) + ":\n", StringUtil.isEmpty( value ) ? "-" : value );
  return si;
 }

 /**
  * Does nothing when there is no current screen or nothing was recorded for it. Going back goes
  * through `switchDisplayable`, so it also records the current screen as the predecessor of the
  * one returned to, overwriting that entry.
  */
 private void returnToPreviousDisplay() {
  final Displayable currentDisplay = getDisplay().getCurrent();
  if(null != currentDisplay) {
   final Displayable previousDisplay = (Displayable) displayHistory.get( currentDisplay );
   if( null != previousDisplay ) {
    switchDisplayable( null, previousDisplay );
   }
  }
 }

 /**
  * Runs as the last step of the first `startApp`, once the app, the subscriptions and the initial
  * events are in place.
  */
 public void startMIDlet() {
  isAbleToWorkOffline();
 }

 public void resumeMIDlet() {
 }

 /**
  * History is recorded only when both the current and the next screen are non-null, so the null
  * switch made on exit leaves the map unchanged. When an alert is given, it is shown first and
  * `nextDisplayable` follows once it is dismissed.
  */
 public void switchDisplayable( final Alert alert, final Displayable nextDisplayable ) {
  final Display display = getDisplay();
  final Displayable currentDisplayable = display.getCurrent();
  if( ( currentDisplayable != null ) && ( nextDisplayable != null ) ) {
   displayHistory.put( nextDisplayable, currentDisplayable );
  }

  if( alert == null ) {
   display.setCurrent( nextDisplayable );
  } else {
   display.setCurrent( alert, nextDisplayable );
  }
 }

 /**
  * Dispatches on screen identity first and then on command identity, and each handled pair returns
  * at once. A command with no branch for the screen it came from does nothing. Shared command
  * objects such as `cmdBack` are therefore handled separately for each screen.
  */
 public void commandAction( final Command command, final Displayable displayable ) {
  if( displayable == aboutForm ) {
   if( command == cmdBack ) {
    returnToPreviousDisplay();
    return;
   }
  } else if( displayable == deferredUpdatesForm ) {
   if( command == cmdBack ) {
    returnToPreviousDisplay();
    return;
   }
   if( command == cmdPublish ) {
    // The selection screen is made current before publishing starts, so that screen is the one
    // visible while `publish` runs.
    switchDisplayable( null, getSelectEnvelopeDate() );
    app.publish();
    return;
   }
  } else if( displayable == editAccountForm ) {
   if( command == cmdAbout ) {
    switchDisplayable( null, getAbout() );
    return;
   }
   if( command == cmdExitTypeExit ) {
    exitMIDlet();
    return;
   }
   if( command == cmdProcessLogin ) {
    isAccountInfoAvailable();
    return;
   }
  } else if( displayable == editExpensesBox ) {
   if( command == cmdAbout ) {
    switchDisplayable( null, getAbout() );
    return;
   }
   if( command == cmdCancel ) {
    switchDisplayable( null, getSelectEnvelopeDate() );
    return;
   }
   if( command == cmdSave ) {
    // The choice index is used as a position in `app.getEnvelopes()`, which holds because
    // `fillPersonChoice` appends the people in that vector's order.
    final NamedItem selectedPerson = getSelectedPerson( app.getEnvelopes() );
    // Saves the text box contents as the expenses of the selected date and person.
    new ExpenseSaveTask( app, getSelectedDate(), selectedPerson, getEditExpenses().getString() ).execute();
    try {
     // Remembers the person so the next person-list refresh preselects them; a record-store
     // failure is only printed and the return to the selection screen still happens.
     app.getSettings().setSelectedPersonName( selectedPerson.getName() );
    } catch( RecordStoreException e ) {
     e.printStackTrace();
    }
    switchDisplayable( null, getSelectEnvelopeDate() );
    return;
   }
  } else if( displayable == envelopeDetailsForm ) {
   if( command == cmdBack ) {
    returnToPreviousDisplay();
    return;
   }
  } else if( displayable == envelopeStatsForm ) {
   if( command == cmdBack ) {
    switchDisplayable( null, getSelectEnvelopeDate() );
    return;
   }
   if( command == cmdDetailedView ) {
    final Date selectedDate = getSelectedDate();
    final Day envelope = app.lookupEnvelope( selectedDate );
    // Clears the form before rebuilding it, so repeated detailed views do not pile up entries.
    while( getEnvelopeDetails().size() > 0 ) {
     getEnvelopeDetails().delete( 0 );
    }
    getEnvelopeDetails().setTitle( "Конверт " + AppUtils.formatDateWithDay( selectedDate ));
    final Vector persons = envelope.getPeople();
    // one entry per person for each day of the week
    for( int day = 0; day <= 6; ++day ) {
     // Entries are grouped by day: every person for day 0 comes first, then every person for day
     // 1, and so on. Day indexes count from the envelope's start date.
     for( int i = 0; i < persons.size(); ++i ) {
      final NamedItem person = (NamedItem) persons.elementAt( i );
      final KeyValueStore expenses = envelope.getEntry( person.getName() );
      final String text = expenses.getValue( day );
      final Date dayDate = DateUtil.nextDayOfWeek( envelope.getFrom(), day );
      // A deferred local entry for that day and person overrides the envelope value and is marked
      // with a star.
      getEnvelopeDetails().append( createEnvelopeItem( person.getName(), dayDate, text, app.findItem( dayDate, person.getName() )));
     }
    }
    switchDisplayable( null, getEnvelopeDetails() );
    return;
   }
   if( command == cmdRefreshEnvelope ) {
    final Date selectedDate = getSelectedDate();
    // `restoreLost` returns the `Day` that is used to refresh the statistics before the form is
    // shown again.
    updateEnvelopeStats( selectedDate, app.restoreLost( selectedDate ) );
    switchDisplayable( null, getEnvelopeStats() );
    return;
   }
  } else if( displayable == loginAlert ) {
   if( command == cmdOk ) {
    switchDisplayable( null, getEditAccountInfo() );
    return;
   }
  } else if( displayable == selectEnvelopeForm ) {
   if( command == cmdAbout ) {
    switchDisplayable( null, getAbout() );
    return;
   }
   if( command == cmdExit ) {
    exitMIDlet();
    return;
   }
   if( command == cmdPublishDeferredUpdates ) {
    // Rebuilds the deferred-updates list from the app's current items every time, so it reflects
    // saves made since it was last shown.
    refreshDeferredUpdates( app.getItems() );
    switchDisplayable( null, getDeferredUpdatesList());
    return;
   }
   if( command == cmdRefreshEnvelope ) {
    final Date selectedDate = getSelectedDate();
    // Unlike the stats screen, this handler discards the returned `Day` and only redisplays the
    // selection form.
    app.restoreLost( selectedDate );
    switchDisplayable( null, getSelectEnvelopeDate() );
    return;
   }
   if( command == cmdShowEnvelopeDetails ) {
    final Date selectedDate = getSelectedDate();
    final EnvelopeLookup lookup = new EnvelopeLookup( app, selectedDate );
    // The screen changes only when the lookup succeeds; otherwise the selection form stays
    // current.
    if( lookup.lookup() ) {
     updateEnvelopeStats( selectedDate, lookup.getResult() );
     switchDisplayable( null, getEnvelopeStats() );
    }
    return;
   }
   if( command == cmdShowExpences ) {
    final Date selectedDate = getSelectedDate();
    final NamedItem selectedPerson = getSelectedPerson( app.getEnvelopes() );
    final DayEntry deferredUpdate = app.findItem( selectedDate, selectedPerson.getName() );
    final EnvelopeLookup lookup = new EnvelopeLookup( app, selectedDate );
    // A local deferred entry takes priority, and because of the short-circuit the envelope lookup
    // runs only when there is none. Without a deferred entry, the text comes from the looked-up
    // envelope at the weekday index of the selected date.
    if( ( deferredUpdate != null ) || lookup.lookup() ) {
     final String title = selectedPerson.getDescription();
     final String text = deferredUpdate != null ? deferredUpdate.getExpenses() : lookup.getResult().getEntry( selectedPerson.getName() ).getValue( AppUtils.dayOfWeekIndex( selectedDate ) );

     getEditExpenses().setString(text);
     getEditExpenses().setTitle(title + " - " + AppUtils.formatDateWithDay(selectedDate));
     switchDisplayable(null, getEditExpenses());
    }
    return;
   }
   if( command == cmdShowTrafficMonitor ) {
    final HttpHeaders info = app.getStatistics();
    // Each value is prefixed with a newline so it appears under its label.
    getIncomingTraffic().setText( "\n" + info.getIncoming() );
    getOutgoingTraffic().setText( "\n" + info.getOutgoing() );
    getTotalTraffic().setText( "\n" + ( info.getIncoming() + info.getOutgoing() ));
    switchDisplayable( null, getTrafficMonitor() );
    return;
   }
  } else if( displayable == trafficMonitorForm ) {
   if( command == cmdBack ) {
    returnToPreviousDisplay();
    return;
   }
  }
 }

 /**
  * Returns an initiated instance of editAccountForm component.
  * 
  * @return the initiated component instance
  */
 public Form getEditAccountInfo() {
  // Every getter follows the same pattern: create the component once, wire its commands and
  // listener, and return that same instance afterwards. `commandAction` compares against these
  // instances by identity.
  if( editAccountForm == null ) {
   editAccountForm = new Form( "4 Конверта - Вход", new Item[] { getAccountName(), getAccountPassword(), getConnectionStatus() });
   editAccountForm.addCommand( getCmdProcessLogin() );
   editAccountForm.addCommand( getCmdAbout() );
   editAccountForm.addCommand( getCmdExitTypeExit() );
   editAccountForm.setCommandListener( this );
  }
  return editAccountForm;
 }

 /**
  * Returns an initiated instance of selectEnvelope component.
  * 
  * @return the initiated component instance
  */
 public Form getSelectEnvelopeDate() {
  if( selectEnvelopeForm == null ) {
   selectEnvelopeForm = new Form("4 Конверта - Конверт", new Item[] { getEnvelopeDate(), getPersonChoise(), getOfflineRecords(), getStatus() });
   selectEnvelopeForm.addCommand(getCmdShowEnvelopeDetails());
   selectEnvelopeForm.addCommand(getCmdShowExpences());
   selectEnvelopeForm.addCommand(getCmdAbout());
   selectEnvelopeForm.addCommand(getCmdExit());
   selectEnvelopeForm.addCommand(getCmdShowTrafficMonitor());
   selectEnvelopeForm.addCommand(getCmdPublishDeferredUpdates());
   selectEnvelopeForm.addCommand(getCmdRefreshEnvelope());
   selectEnvelopeForm.setCommandListener(this);
  }
  return selectEnvelopeForm;
 }

 /**
  * Returns an initiated instance of editExpenses component.
  * 
  * @return the initiated component instance
  */
 public TextBox getEditExpenses() {
  if( editExpensesBox == null ) {
   // The title and text are placeholders; `cmdShowExpences` sets both before the box is shown.
   // Input is limited to 100 characters.
   editExpensesBox = new TextBox("Иван - 2008-7-10", null, 100, TextField.ANY );
   editExpensesBox.addCommand(getCmdSave());
   editExpensesBox.addCommand(getCmdCancel());
   editExpensesBox.addCommand(getCmdAbout());
   editExpensesBox.setCommandListener(this);
  }
  return editExpensesBox;
 }

 /**
  * Returns an initiated instance of cmdShowExpences component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdShowExpences() {
  if( cmdShowExpences == null ) {
   cmdShowExpences = new Command( "Показать", Command.OK, 0 );
  }
  return cmdShowExpences;
 }

 /**
  * Returns an initiated instance of envelopeDate component.
  * 
  * @return the initiated component instance
  */
 public DateField getEnvelopeDate() {
  if( envelopeDate == null ) {
   envelopeDate = new DateField( "Дата конверта", DateField.DATE );
   // Starts at the current date and time; `getSelectedDate` normalises the value before use.
   envelopeDate.setDate( new Date( System.currentTimeMillis() ));
  }
  return envelopeDate;
 }

 /**
  * Returns an initiated instance of cmdProcessLogin component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdProcessLogin() {
  if( cmdProcessLogin == null ) {
   cmdProcessLogin = new Command( "Войти", Command.OK, 0 );
  }
  return cmdProcessLogin;
 }

 /**
  * Returns an initiated instance of accountName component.
  * 
  * @return the initiated component instance
  */
 public TextField getAccountName() {
  if( accountName == null ) {
   accountName = new TextField( "Логин", null, 32, TextField.ANY );
  }
  return accountName;
 }

 /**
  * Returns an initiated instance of accountPassword component.
  * 
  * @return the initiated component instance
  */
 public TextField getAccountPassword() {
  if( accountPassword == null ) {
   // `PASSWORD` masks what is typed.
   accountPassword = new TextField("Пароль", null, 32, TextField.ANY | TextField.PASSWORD );
  }
  return accountPassword;
 }

 /**
  * Perform action bound to cmdProcessLogin command.
  */
 public void isAccountInfoAvailable() {
  // Without a license, both fields must be non-empty, and they are then saved as settings; with a
  // license the fields are not read. Once active, an envelope lookup for the selected date must
  // succeed or the user is sent back to the login form. `available` is captured before the lookup,
  // so state is saved only when there were no local envelopes beforehand.
  boolean active = false;
  // Resets the status text before the attempt; events published during the lookup can replace it
  // through `notify`.
  getConnectionStatus().setText("\nВведите настройки аккаунта");
  if( !app.isLicensed() ) {
   final String name = getAccountName().getString();
   final String password = getAccountPassword().getString();

   if( AppUtils.bothNotEmpty( name, password ) ) {
    new SettingSaver( app, name, password ).save();
    active = true;
   }
  } else {
   active = true;
  }
  if( active ) {
   final boolean available = app.hasLocalEnvelopes();
   if( !new EnvelopeLookup(app, getSelectedDate()).lookup()) {
    switchDisplayable( null, getEditAccountInfo() );
    return;
   }
   if( !available ) {
    app.saveState();
   }
   switchDisplayable( null, getSelectEnvelopeDate() );
  } else {
   switchDisplayable( null, getEditAccountInfo() );
  }
 }

 /**
  * Returns an initiated instance of cmdSave component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdSave() {
  if( cmdSave == null ) {
   cmdSave = new Command( "Сохр.", Command.OK, 0 );
  }
  return cmdSave;
 }

 /**
  * Returns an initiated instance of personChoise component.
  * 
  * @return the initiated component instance
  */
 public ChoiceGroup getPersonChoise() {
  if( personChoice == null ) {
   personChoice = new ChoiceGroup("Как вас зовут?", ChoiceGroup.EXCLUSIVE );
   // The group starts empty, and `fillPersonChoice` fills it when the person list is published.
   personChoice.setSelectedFlags( new boolean[] {} );
  }
  return personChoice;
 }

 /**
  * Returns an initiated instance of cmdCancel component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdCancel() {
  if( cmdCancel == null ) {
   cmdCancel = new Command("Отмена", Command.BACK, 1 );
  }
  return cmdCancel;
 }

 /**
  * Returns an initiated instance of cmdExit component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdExit() {
  if( cmdExit == null ) {
   // Both exit commands have the same label but different types: this BACK-typed one belongs to
   // the selection form and the EXIT-typed one to the login form. In LCDUI, a lower priority value
   // means more important, so 6 ranks this one low.
   cmdExit = new Command( "Выход", Command.BACK, 6 );
  }
  return cmdExit;
 }

 /**
  * Returns an initiated instance of status component.
  * 
  * @return the initiated component instance
  */
 public StringItem getStatus() {
  if( status == null ) {
   status = new StringItem( "Статус операции:", null );
  }
  return status;
 }

 /**
  * Returns an initiated instance of connectionStatus component.
  * 
  * @return the initiated component instance
  */
 public StringItem getConnectionStatus() {
  if( connectionStatus == null ) {
   connectionStatus = new StringItem( "Состояние подключения:", "\nВведите настройки аккаунта" );
  }
  return connectionStatus;
 }

 /**
  * Returns an initiated instance of aboutForm component.
  * 
  * @return the initiated component instance
  */
 public Form getAbout() {
  if( aboutForm == null ) {
   aboutForm = new Form("О программе", new Item[] { getLogoAbout(), getAboutText() });
   aboutForm.addCommand(getCmdBack());
   aboutForm.setCommandListener(this);
  }
  return aboutForm;
 }

 /**
  * Returns an initiated instance of aboutText component.
  * 
  * @return the initiated component instance
  */
 public StringItem getAboutText() {
  if( aboutText == null ) {
   aboutText = new StringItem("",
     "Мобильный клиент для занесения затрат в систему www.4konverta.com\n\n"
    +"Сайт программы: http://project.example\n"
    +"Автор: Иван Петров (http://author.example)\n\n"
    +"Эта программа ― свободное программное обеспечение. Вы можете распространять или\n"+
    "изменять его при условиях соответствия GNU General Public License\n"+
    "опубликованной Free Software Foundation; либо версии 2 лицензии, либо (на\n"+
    "ваше усмотрение) любой более поздней версии.\n\n"+

    "Программа распространяется в надежде на то, что приложение будет полезно, но\n"+
    "БЕЗ ВСЯКИХ ГАРАНТИЙ; не гарантируется даже ПРИГОДНОСТЬ или СООТВЕТСТВИЕ КАКИМ-\n"+
    "ЛИБО ТРЕБОВАНИЯМ. Для получения дополнительной информации ознакомьтесь с GNU\n"+
    "General Public License.\n\n"+

    "Вы должны получить копию GNU General Public License вместе с программой. Если\n"+
    "этого не произошло, напишите to the Free Software Foundation, Inc., 59\n"+
    "Temple Place, Suite 330, Boston, MA  02111-1307  USA\n");
  }
  return aboutText;
 }

 /**
  * Returns an initiated instance of cmdAbout component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdAbout() {
  if( cmdAbout == null ) {
   cmdAbout = new Command( "О программе", Command.ITEM, 5 );
  }
  return cmdAbout;
 }

 /**
  * Returns an initiated instance of cmdBack component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdBack() {
  if( cmdBack == null ) {
   cmdBack = new Command("Назад", Command.BACK, 1 );
  }
  return cmdBack;
 }

 /**
  * Returns an initiated instance of cmdExitTypeExit component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdExitTypeExit() {
  if( cmdExitTypeExit == null ) {
   cmdExitTypeExit = new Command( "Выход", Command.EXIT, 1 );
  }
  return cmdExitTypeExit;
 }

 /**
  * Returns an initiated instance of cmdShowEnvelopeDetails component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdShowEnvelopeDetails() {
  if( cmdShowEnvelopeDetails == null ) {
   cmdShowEnvelopeDetails = new Command( "Что в конверте?..", Command.ITEM, 1 );
  }
  return cmdShowEnvelopeDetails;
 }

 /**
  * Returns an initiated instance of cmdRefreshEnvelope component.
  * 
  * @return the initiated component instance
  */
 public Command getCmdRefreshEnvelope() {
  if( cmdRefreshEnvelope == null ) {
   cmdRefreshEnvelope = new Command( "Загрузить", Command.ITEM, 3 );
  }
  return cmdRefreshEnvelope;
 }

 /**
  * Returns an initiated instance of envelopeStats component.
  * 
  * @return the initiated component instance
  */
 public Form getEnvelopeStats() {
  if( envelopeStatsForm == null ) {
   // The title is a placeholder; `updateEnvelopeStats` and `NamedListener` events overwrite it.
   envelopeStatsForm = new Form("Конверт 2008-7-18", new Item[] { getDailyBudget(), getSpentLeftForADay(), getWeeklyBudget(), getSpentLeftForTheWeek() });
   envelopeStatsForm.addCommand(getCmdRefreshEnvelope());
   envelopeStatsForm.addCommand(getCmdDetailedView());
   envelopeStatsForm.addCommand(getCmdBack());
   envelopeStatsForm.setCommandListener(this);
  }
  return envelopeStatsForm;
 }

 /**
  * Returns an initiated instance of dailyBudget component.
  * 
  * @return the initiated component instance
  */
 public StringItem getDailyBudget() {
  if( dailyBudget == null ) {
   dailyBudget = new StringItem( "Бюджет на день:", null );
  }
  return dailyBudget;
 }

 /**
  * Returns an initiated instance of spentLeftForADay component.
  * 
  * @return the initiated component instance
  */
 public StringItem getSpentLeftForADay() {
  if( spentLeftForADay == null ) {
   spentLeftForADay = new StringItem( "Потрачено за день/осталось:", null );
  }
  return spentLeftForADay;
 }

 /**
  * Returns an initiated instance of spentLeftForTheWeek component.
  * 
  * @return the initiated component instance
  */
 public StringItem getSpentLeftForTheWeek() {
  if( spentLeftForTheWeek == null ) {
   spentLeftForTheWeek = new StringItem( "Потрачено за неделю/осталось:", null );
  }
  return spentLeftForTheWeek;
 }

 /**
  * Returns an initiated instance of weeklyBudget component.
  * 
  * @return the initiated component instance
  */
 public StringItem getWeeklyBudget() {
  if( weeklyBudget == null ) {
   weeklyBudget = new StringItem("Бюджет на неделю:", null );
  }
  return weeklyBudget;
 }
 
 public Command getOkCommand() {
  if( cmdOk == null ) {
   cmdOk = new Command( "ОК", Command.OK, 0);
  }
  return cmdOk;
 }

 public Alert getLoginAlert() {
  if (loginAlert == null) {
   // Shown first at startup. With the `FOREVER` timeout it stays until OK is chosen or another
   // screen replaces it, and its message follows `NamedListener` events.
   loginAlert = new Alert("4 Конверта", "Загрузка...", getLogo(), null);
   loginAlert.addCommand(getOkCommand());
   loginAlert.setCommandListener(this);
   loginAlert.setTimeout(Alert.FOREVER);
  }
  return loginAlert;
 }

 /**
  * Returns an initiated instance of logo component.
  * 
  * @return the initiated component instance
  */
 public Image getLogo() {
  if( logo == null ) {
   try {
    // Loaded from a resource in the application package. On `IOException`, `logo` stays null and
    // the load is retried on the next call.
    logo = Image.createImage( "/favicon64x64.png" );
   } catch( IOException e ) {
    e.printStackTrace();
   }
  }
  return logo;
 }
 
 /**
  * Returns an initiated instance of logoAbout component.
  * 
  * @return the initiated component instance
  */
 public ImageItem getLogoAbout() {
  if( logoAbout == null ) {
   // The last argument is the alternative text used when the image cannot be shown.
   logoAbout = new ImageItem("", getLogo(), ImageItem.LAYOUT_DEFAULT, "<Missing Image>" );
  }
  return logoAbout;
 }

 /**
  * Chooses the first real screen: with local envelopes it goes straight to the selection form and
  * publishes a ready message; otherwise it takes the login path.
  */
 public void isAbleToWorkOffline() {
  if( app.hasLocalEnvelopes() ) {
   app.getProgressLog().publish( new NamedListener( "Готов" ));
   switchDisplayable( null, getSelectEnvelopeDate() );
  } else {
   isAccountInfoAvailable();
  }
 }

 public Command getCmdShowTrafficMonitor() {
  if (cmdShowTrafficMonitor == null) {
   cmdShowTrafficMonitor = new Command("Трафик Интернет", Command.ITEM, 4);
  }
  return cmdShowTrafficMonitor;
 }

 public Form getTrafficMonitor() {
  if( trafficMonitorForm == null) {
   trafficMonitorForm = new Form("Трафик Интернет", new Item[] { getIncomingTraffic(), getOutgoingTraffic(), getTotalTraffic() });
   trafficMonitorForm.addCommand(getCmdBack());
   trafficMonitorForm.setCommandListener(this);
  }
  return trafficMonitorForm;
 }

 public StringItem getIncomingTraffic() {
  if (incomingTraffic == null) {
   incomingTraffic = new StringItem("Входящий:", null);
  }
  return incomingTraffic;
 }

 public StringItem getOutgoingTraffic() {
  if (outgoingTraffic == null) {
   outgoingTraffic = new StringItem("Исходящий:", null);
  }
  return outgoingTraffic;
 }

 public StringItem getTotalTraffic() {
  if (totalTraffic == null) {
   totalTraffic = new StringItem("Всего байт:", null);
  }
  return totalTraffic;
 }

 public Command getCmdPublishDeferredUpdates() {
  if( cmdPublishDeferredUpdates == null) {
   cmdPublishDeferredUpdates = new Command("Опубликовать...", Command.ITEM, 2);
  }
  return cmdPublishDeferredUpdates;
 }

 public StringItem getOfflineRecords() {
  if( offlineRecords == null) {
   offlineRecords = new StringItem("Offline-записей:", null);
  }
  return offlineRecords;
 }

 public Form getDeferredUpdatesList() {
  if( deferredUpdatesForm == null) {
   // No items are created here; `refreshDeferredUpdates` fills the form each time before it is
   // shown.
   deferredUpdatesForm = new Form("Offline-записи");
   deferredUpdatesForm.addCommand(getCmdBack());
   deferredUpdatesForm.addCommand(getCmdPublish());
   deferredUpdatesForm.setCommandListener(this);
  }
  return deferredUpdatesForm;
 }

 public Command getCmdPublish() {
  if( cmdPublish == null) {
   cmdPublish = new Command("Опубл.", Command.ITEM, 0);
  }
  return cmdPublish;
 }

 public Form getEnvelopeDetails() {
  if( envelopeDetailsForm == null) {
   envelopeDetailsForm = new Form("Конверт 2009-1-4");
   envelopeDetailsForm.addCommand(getCmdBack());
   envelopeDetailsForm.setCommandListener(this);
  }
  return envelopeDetailsForm;
 }

 public Command getCmdDetailedView() {
  if( cmdDetailedView == null) {
   cmdDetailedView = new Command("Подробно...", Command.ITEM, 4);
  }
  return cmdDetailedView;
 }

 /**
  * Clears the form and then appends one line per `DayEntry`. Since the entry itself is passed as
  * `item`, every line carries the star.
  */
 private void refreshDeferredUpdates(Vector result) {
  while ( getDeferredUpdatesList().size() > 0 ) {
   getDeferredUpdatesList().delete( 0 );
  }
  for (int i = 0; i < result.size(); ++i) {
   final DayEntry item = (DayEntry) result.elementAt(i);
   getDeferredUpdatesList().append( createEnvelopeItem( item.getPersonName(), item.getDate(), item.getExpenses(), item ));
  }
 }

 private void updateOfflineRecordsCount() {
  // Shows how many deferred items the app holds; it is refreshed on startup and on every
  // `NestedEvent`.
  getOfflineRecords().setText( " " + app.itemCount() );
 }

 /**
  * The spent figures get a trailing "*" when there are local records: the day figure when that day
  * has any, and the week figure when the envelope has any. For example, with records on the
  * selected day, the day line reads newline, then spent, then "* / ", then what is left.
  */
 private void updateEnvelopeStats( final Date date, final Day d ) {
  getDailyBudget().setText("\n" + BigInt.format( d.getDailyBudget().getValue() ));
  getWeeklyBudget().setText("\n" + BigInt.format( d.getWeeklyBudget().getValue()));

  // Weekday index of the date, the same index the `Day` methods use for per-day sums and
  // remainders.
  final int day = AppUtils.dayOfWeekIndex( date );
  final String dailyChanges = d.hasRecordsOnDay( day )
  ? "*" : "";
  final String weeklyChanges = d.hasAnyRecords()
  ? "*" : "";
  getSpentLeftForADay().setText("\n" + BigInt.format( d.sumForDay( day ).getValue() ) + dailyChanges + " / " + BigInt.format( d.getLeftForDay( day).getValue() ));
  getSpentLeftForTheWeek().setText("\n" + BigInt.format( d.sumAll().getValue()) + weeklyChanges +" / " + BigInt.format( d.getLeftForWeek().getValue()));
  getEnvelopeStats().setTitle("Конверт " + AppUtils.formatDateWithDay(date));
 }

 /**
  * Rebuilds the group in vector order and selects the element whose name equals `selectedName`.
  * When no name matches or none is given, no explicit selection is made, and the exclusive group
  * keeps the selection LCDUI gave it while appending.
  */
 private void fillPersonChoice(Vector v, String selectedName) {
  while( getPersonChoise().size() > 0 ) {
   getPersonChoise().delete( 0 );
  }
  for( int i = 0; i < v.size(); ++i) {
   final NamedItem t = (NamedItem) v.elementAt(i);
   final int index = getPersonChoise().append( t.getDescription(), null );
   if( ( selectedName != null ) && t.getName().equals( selectedName )) {
    getPersonChoise().setSelectedIndex( index, true );
   }
  }
 }

 private NamedItem getSelectedPerson(Vector items) {
  // Reads the selected index of the exclusive group and uses it directly as the position in
  // `items`.
  final int index = getPersonChoise().getSelectedIndex();
  return (NamedItem) items.elementAt(index);
 }
 
 public Date getSelectedDate() {
  // The day at midnight, as a phone's DateField in DATE mode gives it; MicroEmulator's keeps the
  // time of day it was set with.
  final Date date = getEnvelopeDate().getDate();
  // Rebuilds the date as the Monday of its week advanced by its weekday index, so every handler
  // and lookup works with the same normalised date for a given day.
  return DateUtil.nextDayOfWeek( AppUtils.getMondayOf( date ), AppUtils.dayOfWeekIndex( date ));
 }
 
 /**
  * Handles events this MIDlet is registered for.
  * 
  * @param item the event with changes.
  */
 public void notify(final TextProvider item) {
  // The branches are separate `if`s rather than an `else` chain, so an event that is an instance
  // of several types is handled by each matching branch. The two deferred-update branches publish
  // a `NamedListener` back through the progress log, which updates the status texts and titles
  // through this method.
  if (item instanceof NamedListener) {
   final NamedListener t = (NamedListener) item;
   getStatus().setText(" " + t.getMessage());
   getConnectionStatus().setText(" " + t.getMessage());
   getLoginAlert().setString(t.getMessage());
   getEnvelopeStats().setTitle(t.getTitle());
   getEditExpenses().setTitle(t.getTitle());
   getEnvelopeDetails().setTitle(t.getTitle());
  } if(item instanceof AccountCredentials) {
   final AccountCredentials t = (AccountCredentials) item;
   getAccountName().setString(t.getLogin());
   getAccountPassword().setString(t.getPassword());
  } if(item instanceof PersonListChangedEvent) {
   final PersonListChangedEvent t = (PersonListChangedEvent) item;
   fillPersonChoice(t.getPersons(), app.getSettings().getSelectedPersonName());
  } if(item instanceof OutdatedDeferredUpdateEvent) {
   final OutdatedDeferredUpdateEvent t = (OutdatedDeferredUpdateEvent) item;
   app.getProgressLog().publish(new NamedListener("Потерянное обновление", "Обнаружено потерянное обновление " + AppUtils.formatDateWithDay(t.getUpdate().getDate())));
  } if(item instanceof SuccessfulDeferredUpdateEvent) {
   final SuccessfulDeferredUpdateEvent t = (SuccessfulDeferredUpdateEvent) item;
   app.getProgressLog().publish(new NamedListener("Опубликовано", "Запись " + AppUtils.formatDateWithDay(t.getUpdate().getDate()) + " опубликована"));
  } if(item instanceof NestedEvent) {
   updateOfflineRecordsCount();
  } if(item instanceof NewVersionEvent) {
   final NewVersionEvent t = (NewVersionEvent) item;
   // Announces a newer version with a ticker on the selection form.
   getSelectEnvelopeDate().setTicker(new Ticker( "Версия " + t.getVersion() + " доступна для скачивания (http://project.example)"));
  }
 }

 /**
  * Returns a display instance.
  * 
  * @return the display instance.
  */
 public Display getDisplay() {
  return Display.getDisplay( this );
 }

 /**
  * Exits MIDlet.
  */
 public void exitMIDlet() {
  // A null next screen hides the application, and no history entry is recorded for it.
  switchDisplayable( null, null );
  // Releases the app state through `EnvelopeApp.reset` before telling the platform the MIDlet is
  // gone.
  destroyApp( true );
  notifyDestroyed();
 }

 /**
  * Called when MIDlet is started. Checks whether the MIDlet have been already
  * started and initialize/starts or resumes the MIDlet.
  */
 public void startApp() {
  // A resume only clears `paused`; all setup happens once, on the first start.
  if( paused ) {
   resumeMIDlet();
  } else {
   // Shows the loading alert first, so something is on screen while the app is created and data is
   // loaded.
   switchDisplayable( null, getLoginAlert() );
   app = EnvelopeApp.create( this );
   // Must follow `EnvelopeApp.create`, because the count is read from `app`.
   updateOfflineRecordsCount();
   // Subscriptions are made before the initial events are published, so the person list and the
   // stored credentials reach `notify` and fill the choice group and login fields. The three
   // deferred-update event types are registered with `subscribeAfter` instead.
   app.getProgressLog().subscribe( new NamedListener(), this );
   app.getProgressLog().subscribe( new AccountCredentials(), this );
   app.getProgressLog().subscribe( new PersonListChangedEvent(), this );
   app.getProgressLog().subscribeAfter( new NewDeferredUpdateEvent(), this );
   app.getProgressLog().subscribeAfter( new SuccessfulDeferredUpdateEvent(), this );
   app.getProgressLog().subscribeAfter( new OutdatedDeferredUpdateEvent(), this );
   app.getProgressLog().subscribe( new NewVersionEvent(), this );
   // Passes the MIDlet's own `MIDlet-Version` property to the update checker, which feeds the
   // progress log; that is how a new-version ticker can appear.
   UpdateChecker.install( app.getProgressLog(), "http://project.example/wiki/LatestPremiumVersionInfo", this.getAppProperty( "MIDlet-Version" ), -1 );
   app.getProgressLog().publish( new PersonListChangedEvent(app.getEnvelopes()));
   app.getProgressLog().publish( new AccountCredentials(app.getSettings().getLogin(), app.getSettings().getPassword()));
   // Replaces the loading alert with either the selection form or the login flow.
   startMIDlet();
  }
  paused = false;
 }

 /**
  * Called when MIDlet is paused.
  */
 public void pauseApp() {
  paused = true;
 }

 /**
  * Called to signal the MIDlet to terminate.
  * 
  * @param unconditional if true, then the MIDlet has to be unconditionally
  *        terminated and all resources has to be released.
  */
 public void destroyApp( final boolean unconditional ) {
  // Clears the app state held by `EnvelopeApp`; `exitMIDlet` calls this before `notifyDestroyed`.
  EnvelopeApp.reset();
 }
}
