/*
 * Tracks game controllers arriving either as raw USB devices or as Android input devices, and
 * gives each one of four player slots; the stream client is told setting 16 with the slot number
 * when a slot is taken and 17 when it is freed. attach must run first: it registers the dispatcher
 * handlers, fetches the system services, builds the intent filter and creates the slots, then runs
 * start(7). In the flags bitmask, bit 1 covers the USB receiver and the drivers in sessionsByName,
 * keyed by device name. Bits 2 and 4 together cover the InputManager listener and sessionsById,
 * keyed by device id. Both paths share the slots list, so a slot freed by one can be taken by the
 * other.
 */
package input;

import receiver.UsbEventReceiver;

import compat.ReceiverCompat;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;

import app.input.GamepadHandler;
import app.input.InputDispatcher;
import app.input.InputHandler;
import app.input.KeyboardHandler;
import app.input.MouseHandler;
import app.usb.UsbDeviceManager;

import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamEventForwarder;

import usb.device.ButtonReportDriver;
import usb.device.ProtocolBDriver;
import usb.device.UsbDeviceDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class DeviceMonitor {
	
   /**
    * Added to permissionFilter, so the USB receiver also gets broadcasts with this action.
    */
   public static final String fakeDeviceAction = "com.ralrorel.cloud.FAKE_USB_DEVICE";
   /**
    * Volatile so the double-checked locking in getInstance never hands out a half-built monitor.
    */
   public static volatile DeviceMonitor instance;
   /**
    * Set by start and checked first in stop, apart from flags, so stop unregisters the receiver
    * even when flags is 0.
    */
   public static boolean receiverRegistered = false;
    
    
   /**
    * USB device name to its UsbDeviceDriver; filled by attachUsbDevice and emptied by
    * detachDevices.
    */
   public static final HashMap sessionsByName = new HashMap<>();
   /**
    * Input device id, as a decimal string, to the Integer slot index it holds.
    */
   public static final HashMap sessionsById = new HashMap<>();
   /**
    * The same map as sessionsById, under the name GamepadHandler reads.
    */
   public static final HashMap sessionByDevice = sessionsById;
   /**
    * Index is the slot number; attach adds four entries, and acquireSlot reads indexes 0 to 3, so
    * it must not run before attach.
    */
   public final ArrayList<Slot> slots = new ArrayList<>();
   
   public UsbEventReceiver usbReceiver;
   public UsbManager usbManager;
   public InputManager inputManager;
   public IntentFilter permissionFilter;
   public Context context = null;
   public final InputListener inputListener = new InputListener();
   public final Object lock = new Object();
   /**
    * A Handler built with no Looper argument binds to the looper of the thread that builds it, so
    * the singleton must be created on a thread that has one.
    */
   public final Handler handler = new Handler();
   /**
    * Changed only while holding lock.
    */
   public volatile int flags = 0;
   
   public final class Slot {
      public boolean inUse = false;
   }
   
   /**
    * Forwards additions to handleInputDevice and removals to detachInputDevice; changes are
    * ignored.
    */
   public final class InputListener implements InputManager.InputDeviceListener {
      @Override
      public final void onInputDeviceAdded(int  deviceId) {
         handleInputDevice(deviceId);
      }

      @Override
      public final void onInputDeviceChanged(int deviceId) {
      }
      
      @Override
      public final void onInputDeviceRemoved(int deviceId) {
         detachInputDevice(deviceId);
      }
   }
   
   /**
    * Sends rumble only to the first USB driver whose deviceIndex equals the given slot; slots held
    * by input devices never match, and an unknown slot does nothing.
    */
   public static void forwardInput(int deviceIndex, byte leftMotor, byte rightMotor) {
      Iterator iterator = sessionsByName.keySet().iterator();
      
      while(iterator.hasNext()) {
         String name = (String)iterator.next();
         if (((UsbDeviceDriver)sessionsByName.get(name)).deviceIndex == deviceIndex) {
            ((UsbDeviceDriver)sessionsByName.get(name)).sendRumble(leftMotor, rightMotor);
            break;
         }
      }
   
   }

   /**
    * Claims the lowest free slot, e.g. with slots 0 and 1 in use it marks and returns 2; with all
    * four in use it returns -1 and changes nothing.
    */
   public final int acquireSlot() {
      for(int i = 0; i < 4; i++) {
         if (!this.getSlots().get(i).inUse) {
            this.getSlots().get(i).inUse = true;
            return i;
         }
      }
      return -1;
   }
   
   public final void attach(Activity context) {
  
   	  this.context = context;
      
      // Each handler is registered with an input source mask, a product id and a vendor id.
      InputHandler keyboardHandler = new KeyboardHandler();
      keyboardHandler.source = InputDevice.SOURCE_KEYBOARD;
      keyboardHandler.productId = -1;
      keyboardHandler.vendorId = -1;
      InputDispatcher dispatcher = InputDispatcher.instance;
      dispatcher.handlers.add(keyboardHandler);
      
      InputHandler relativeMouseHandler = new MouseHandler();
      relativeMouseHandler.source = InputDevice.SOURCE_MOUSE_RELATIVE;
      relativeMouseHandler.productId = -1;
      relativeMouseHandler.vendorId = -1;
      dispatcher.handlers.add(relativeMouseHandler);
      
      InputHandler mouseHandler = new MouseHandler();
      mouseHandler.source = InputDevice.SOURCE_MOUSE;
      mouseHandler.productId = -1;
      mouseHandler.vendorId = -1;
      dispatcher.handlers.add(mouseHandler);
      
      InputHandler gamepadHandler = new GamepadHandler();
      // These ids and this source are the same values attachInputDevice accepts as kinds 2 and 3.
      gamepadHandler.productId = 765;
      gamepadHandler.vendorId = 1118;
      gamepadHandler.source = 16778513;
      dispatcher.handlers.add(gamepadHandler);

      usbManager = (UsbManager)context.getSystemService("usb");
      
      UsbDeviceManager usbDeviceManager = UsbDeviceManager.getInstance();
      // Fields are filled only when unset, so an earlier setup of the shared manager is kept.
      if (usbDeviceManager.usbManager == null) {
         usbDeviceManager.usbManager = usbManager;
      }
      if (usbDeviceManager.workers == null) {
         usbDeviceManager.workers = new ArrayList<>();
      }
      
      inputManager = (InputManager)context.getSystemService("input");

      usbReceiver = new UsbEventReceiver(this);

      permissionFilter = new IntentFilter();
      permissionFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
      permissionFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
      // The same action as the PendingIntent in attachUsbDevice, so permission answers reach
      // usbReceiver.
      permissionFilter.addAction("usb.permission");
      permissionFilter.addAction(fakeDeviceAction);
	  
      // Slots must exist before start, because start attaches devices that are already connected,
      // and that calls acquireSlot.
      for (int i = 0; i < 4; i++) {
    	  getSlots().add(i, new Slot());
      }      
      
      // On the main thread start runs at once; otherwise StartTask runs it on the looper that
      // handler was bound to.
      if (Looper.myLooper() == Looper.getMainLooper()) {
      	 start(7);
      } else {
          handler.post(new StartTask(this));
      }  
   }
   

   
   /**
    * Only whether kind is -1 matters here; ids already tracked are ignored. With no free slot the
    * device is dropped. Otherwise the slot is recorded, the first handler of type 0, cast to
    * GamepadHandler, gets a KeyboardState for it that forwards to the stream client, and the slot
    * is announced.
    */
   public final synchronized void attachInputDevice(InputDevice device) {
      byte kind;
      if (device != null && device.getVendorId() == 1118 && device.getProductId() == 654) {
         kind = 1;
      } else if (device != null && device.getVendorId() == 1118 && device.getProductId() == 765) {
         kind = 2;
      } else if (device != null && (device.getSources() == 16778513 || device.getVendorId() == 1356)) {
         kind = 3;
      } else {
         kind = -1;
      }
   
      // A null device always gets kind -1, so getId is never called on null.
      if (kind != -1 && !sessionsById.containsKey(String.valueOf(device.getId()))) {
         int slot = this.acquireSlot();
         if (slot < 0) {
            return;
         }

         sessionsById.put(String.valueOf(device.getId()), slot);
         
         for (InputHandler inputHandler : InputDispatcher.instance.handlers) {
            // If no handler has type 0, the slot is still recorded and announced, with no driver.
            if (inputHandler.type != 0) continue;
            GamepadHandler gamepadHandler = (GamepadHandler)inputHandler;
            KeyboardState state = new KeyboardState(slot);
            gamepadHandler.drivers.put(slot, state);
            StreamClientImpl client = StreamClientImpl.getInstance();
            state.listener = new StreamEventForwarder(client);
            break;
         }

         StreamClientImpl.getInstance().updateSettings(16, String.valueOf(slot));
      }
   }
      
   /**
    * An id of -1 releases every tracked input device; an id that is not tracked is ignored.
    */
   public final synchronized void detachInputDevice(int deviceId) {
      if (deviceId == -1) {
         Iterator iterator = sessionsById.entrySet().iterator();
         
         while(iterator.hasNext()) {
            int slot = (Integer)((Map.Entry)iterator.next()).getValue();
            this.getSlots().get(slot).inUse = false;
            InputDispatcher.instance.removeDevice(slot);
            StreamClientImpl.getInstance().updateSettings(17, String.valueOf(slot));
            // Removing through the iterator keeps the ongoing iteration valid.
            iterator.remove();
         }
      } else {
         String key = String.valueOf(deviceId);
         if (sessionsById.containsKey(key)) {
            this.getSlots().get((Integer)sessionsById.get(key)).inUse = false;
            InputDispatcher.instance.removeDevice((Integer)sessionsById.get(key));
            StreamClientImpl.getInstance().updateSettings(17, String.valueOf(sessionsById.get(key)));
            sessionsById.remove(key);
         }
      }
   }
   
   /**
    * Two vendor/product pairs give 1 and one pair gives 2, e.g. vendor 1118 with product 746 gives
    * 2; any other device gives -1.
    */
   public static int classifyDevice(UsbDevice device) {
      return device.getVendorId() == 1118 && device.getProductId() == 654 || device.getVendorId() == 4607 && device.getProductId() == 1297 ? 1 : (device.getVendorId() == 1118 && device.getProductId() == 746 ? 2 : -1);
   }
      
   /**
    * Double-checked locking: the synchronized block is entered only while instance is still null.
    */
   public static DeviceMonitor getInstance() {
      if (instance == null) {
         synchronized(DeviceMonitor.class) {
            if (instance == null) {
               instance = new DeviceMonitor();
            }
         }
      }
      return instance;
   }
   
   
   /**
    * -1 means scan every current input device; getDevice can return null for an id that is already
    * gone, which the scan skips.
    */
   public final void handleInputDevice(int deviceId) {
      if (deviceId != -1) {
         this.attachInputDevice(InputDevice.getDevice(deviceId));
      } else {
         int[] deviceIds = InputDevice.getDeviceIds();
         for (int id : deviceIds) {
            InputDevice device = InputDevice.getDevice(id);
            Objects.toString(InputDevice.getDevice(id));
            if (device != null) {
               this.attachInputDevice(device);
            }
         }
      }
   }
      
   /**
    * Without permission it only requests it and returns true; the answer arrives as a
    * "usb.permission" broadcast. With permission, a device of kind -1 goes to UsbDeviceManager and
    * returns false. A failed open returns false, and so does a full set of slots, after closing
    * the connection. Otherwise the matching driver is connected, stored by device name and its
    * slot announced.
    */
   public final synchronized boolean attachUsbDevice(UsbDevice usbDevice) {
      if (this.usbManager.hasPermission(usbDevice)) {
         int kind = classifyDevice(usbDevice);
         if (kind != -1) {
            UsbDeviceConnection connection = this.usbManager.openDevice(usbDevice);
            if (connection == null) {
               return false;
            }

            int slot = this.acquireSlot();
            if (slot < 0) {
               connection.close();
               return false;
            }

            UsbDeviceDriver device;
            if (classifyDevice(usbDevice) == 1) {
               device = new ButtonReportDriver(usbDevice, connection, slot);
               ((ButtonReportDriver)device).connect();
               sessionsByName.put(usbDevice.getDeviceName(), device);
            } else if (classifyDevice(usbDevice) == 2) {
               device = new ProtocolBDriver(usbDevice, connection, slot);
               ((ProtocolBDriver)device).connect();
               sessionsByName.put(usbDevice.getDeviceName(), device);
            }

			StreamClientImpl.getInstance().updateSettings(16, String.valueOf(slot));
			
            return true;
         } else {
            UsbDeviceManager.getInstance().onDeviceAttached(usbDevice);
            return false;
         }
      } else {
         try {
            this.usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this.context, 0, new Intent("usb.permission"), 67108864));
         } catch (Exception e) {}

         return true;
      }
   }
      
   /**
    * With all set, every driver's slot is freed and announced, the driver is closed and removed,
    * then UsbDeviceManager stops its own devices; usbDevice may be null only in that case.
    */
   public final synchronized void detachDevices(UsbDevice usbDevice, boolean all) {
      Iterator iterator;
      if (all) {
         iterator = sessionsByName.entrySet().iterator();
         
         while(iterator.hasNext()) {
            UsbDeviceDriver driver = (UsbDeviceDriver)((Map.Entry)iterator.next()).getValue();
            this.getSlots().get(driver.deviceIndex).inUse = false;
            StreamClientImpl.getInstance().updateSettings(17, String.valueOf(driver.deviceIndex));
            driver.close();
            iterator.remove();
         }
         UsbDeviceManager.getInstance().stopAll();
         
      } else {
         // Devices not held here are passed to UsbDeviceManager instead.
         if (sessionsByName.containsKey(usbDevice.getDeviceName())) {
            this.getSlots().get(((UsbDeviceDriver)sessionsByName.get(usbDevice.getDeviceName())).deviceIndex).inUse = false;
            StreamClientImpl.getInstance().updateSettings(17, String.valueOf(((UsbDeviceDriver)sessionsByName.get(usbDevice.getDeviceName())).deviceIndex));
            ((UsbDeviceDriver)sessionsByName.get(usbDevice.getDeviceName())).close();
            sessionsByName.remove(usbDevice.getDeviceName());
         }else {
         	UsbDeviceManager.getInstance().onDeviceDetached(usbDevice);
         }  
      }
   }

   /**
    * Synchronized on this, the same monitor the synchronized methods already hold, so calling it
    * from them is re-entrant.
    */
   public final synchronized ArrayList<Slot> getSlots() {
     	return this.slots;
   }

    	
   /**
    * Returns true at once when flags already equals requested, and false before attach has set
    * context. Each part is started only if it is requested but not yet active: with flags 1 and
    * requested 7, USB is skipped and only the input listener is registered, giving 7. A failure
    * inside a part is swallowed and leaves its bits clear, so a later start tries again.
    */
   public final boolean start(int requested) {
      synchronized(this.lock) {
         if (this.flags == requested) {
            return true;
         } else if (this.context == null) {
            return false;
         } else {
            // True only when bit 1 is set in requested and clear in flags.
            if ((requested & 1) > (this.flags & 1)) {
               try {
                  receiverRegistered = true;
                  if (Build.VERSION.SDK_INT >= 31) {
                     ReceiverCompat.registerReceiver(context, this.usbReceiver, this.permissionFilter);
                  } else {
                     context.registerReceiver(this.usbReceiver, this.permissionFilter);
                  }
   
                  Objects.toString(this.usbManager.getDeviceList());
                  // Devices plugged in before the receiver was registered are attached here,
                  // because attach broadcasts only come for later changes.
                  Iterator iterator = this.usbManager.getDeviceList().values().iterator();
                  
                  while(iterator.hasNext()) {
                     this.attachUsbDevice((UsbDevice)iterator.next());
                  }
                  
                  this.flags |= 1;
               } catch (Exception e) {
               }
            }
   
            if ((requested & 4) > (this.flags & 4) || (requested & 2) > (this.flags & 2)) {
               try {
                  // A null Handler delivers the listener callbacks on the calling thread's looper.
                  this.inputManager.registerInputDeviceListener(this.inputListener, (Handler)null);
                  // Picks up input devices that were present before the listener was registered.
                  this.handleInputDevice(-1);
                  this.flags |= 4;
                  this.flags |= 2;
               } catch (Exception e) {
               }
            }
            return true;
         }      	
      }
        
   }
   	
   /**
    * The receiver is unregistered whenever it is registered, whatever requested holds. With flags
    * 7 and requested 7, bit 1 is cleared to give 6, then bit 4 matches and the input part is
    * stopped, giving 0.
    */
   public final void stop(int requested) {
      synchronized(this.lock) {
         if (receiverRegistered) {
         	this.context.unregisterReceiver(usbReceiver);
         	receiverRegistered = false;
         } 
         if (this.flags == 0) {
            return;
         }
         
         // This runs only while bit 1 is both set and requested, and the XOR then clears it.
         if ((this.flags & requested & 1) != 0) {
            try {
               detachDevices((UsbDevice)null, true);
               this.flags ^= 1;
            } catch (Exception e) {
            }
         }
   
         if ((this.flags & 4) == (requested & 4) || (this.flags & 2) == (requested & 2)) {
            try {
               inputManager.unregisterInputDeviceListener(inputListener);
               this.detachInputDevice(-1);
               // -5 and -3 are the complements of 4 and 2, so these clear just those two bits.
               this.flags &= -5;
               this.flags &= -3;
            } catch (Exception e) {
            }
         }
         return;
      }
   }
   
}
